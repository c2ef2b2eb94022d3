/*
 * Downloads the ad configuration in the background and mirrors it into default SharedPreferences
 * and the myBanner and myInterstitial tables, which AdBannerView and AdManager read.
 * doInBackground works only with a network connection. fetchConfigJson sends a GET query built
 * from the package name, version code, fixed markers and language to getServerUrl, and a null
 * reply ends the task with false. Otherwise the task stores ad unit settings (non-debuggable
 * builds only), video settings, the banner and interstitial lists and jsonUrl, in that order.
 * saveLinkSettings then fetches a second JSON from the stored jsonUrl. Each save step catches its
 * own exceptions, so a missing key does not stop the later steps.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigLoader extends AsyncTask<String, Integer, Boolean> {

    private String lastQuery;
    private Context context;

    public AdConfigLoader(Context context) {
        this.context = context;
    }

    private JSONObject fetchConfigJson() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("package", this.getAppPackageName()));
        params.add(new BasicNameValuePair("version", this.getAppVersion()));
        params.add(new BasicNameValuePair("myversion", "20"));
        params.add(new BasicNameValuePair("market","playstore"));
        params.add(new BasicNameValuePair("type","utils"));
        params.add(new BasicNameValuePair("mode","hsa"));
        // If reading the locale throws, the lan parameter is simply left out of the query.
        try {
            params.add(new BasicNameValuePair("lan", Locale.getDefault().getLanguage()));
        } catch (Exception ex) {

        }
        return requestJson(this.getServerUrl(), params);
    }

    /**
     * AType and the per-format flags are stored as ints, and the unit IDs as strings. A key
     * missing from the JSON leaves any earlier stored value in place, because saveSetting swallows
     * the lookup failure.
     */
    private void saveAdSettings(JSONObject theJson) {
        try {
            saveSetting(theJson, "AType", false);
            saveSetting(theJson, "AInt", false);
            saveSetting(theJson, "ABan", false);
            saveSetting(theJson, "ARew", false);

            saveSetting(theJson, "AId", true);
            saveSetting(theJson, "ABanner", true);
            saveSetting(theJson, "AInterstitial", true);
            saveSetting(theJson, "ARewarded", true);
            saveSetting(theJson, "ANative", true);
            saveSetting(theJson, "AAppOpen", true);
        } catch (Exception ex) {

        }
    }

    /**
     * The table is emptied before parsing starts. A missing myBanner array therefore leaves it
     * empty, and a malformed entry stops the loop with the earlier rows already inserted.
     */
    private void saveBannerList(JSONObject theJson) {
        try {
            saveSetting(theJson, "RandomBanner", false);
            this.lastQuery = "DELETE from myBanner;";
            MyApplication.database.execSQL(this.lastQuery);
            JSONArray theBannerArray = theJson.getJSONArray("myBanner");
            for (int i = 0; i < theBannerArray.length(); i++) {
                JSONObject theObject = theBannerArray.getJSONObject(i);
                String id = theObject.getString("id");
                String src = theObject.getString("imgUrl");
                String pn = theObject.getString("pn");
                String pn_ = theObject.getString("pn_");
                String pn_check = theObject.getString("pn_check");

                // Only promos whose pn package is not installed are stored. Values are bound
                // positionally in the column order id, pn, imgUrl, pn_, pn_check defined by
                // AdDatabaseHelper.
                if (AppPromoHelper.isPackageMissing(context, pn)) {
                    MyApplication.database.execSQL("INSERT INTO myBanner VALUES(?,?,?,?,?);",
                            new Object[]{id, pn, src, pn_, pn_check});
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Uses the same clear-then-insert pattern as the banner list. The nine bound values follow the
     * myInterstitial column order.
     */
    private void saveInterstitialList(JSONObject theJson) {
        try {
            saveSetting(theJson, "NumInterstitial", false);
            saveSetting(theJson, "RandomInterstitial", false);
            this.lastQuery = "DELETE from myInterstitial;";
            MyApplication.database.execSQL(this.lastQuery);
            JSONArray theInterstitialArray = theJson.getJSONArray("myInterstitial");
            for (int i = 0; i < theInterstitialArray.length(); i++) {
                JSONObject theObject = theInterstitialArray.getJSONObject(i);
                String id = theObject.getString("id");
                String src = theObject.getString("imgUrl");
                String pn = theObject.getString("pn");
                String pn_ = theObject.getString("pn_");
                String pn_check = theObject.getString("pn_check");
                String title = theObject.getString("title");
                String content = theObject.getString("content");
                String btnOK = theObject.getString("btnOK");
                String btnCancel = theObject.getString("btnCancel");

                if (AppPromoHelper.isPackageMissing(context, pn)) {
                    MyApplication.database.execSQL("INSERT INTO myInterstitial VALUES(?,?,?,?,?,?,?,?,?);",
                            new Object[]{id, pn, src, pn_, pn_check, title, content, btnOK, btnCancel});
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Ints are parsed from the value's text form, so "3" and 3 both store 3, while "abc" or a
     * missing key stores nothing. commit writes synchronously, which this background thread can
     * afford.
     */
    private void saveSetting(JSONObject theJson, String key, boolean use_string) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        try {
            if (use_string)
                preferences.edit().putString(key, theJson.getString(key)).commit();
            else
                preferences.edit().putInt(key, Integer.parseInt(theJson.getString(key))).commit();
        } catch (Exception ex) {

        }
    }

    private void saveVideoSettings(JSONObject theJson) {
        try {
            saveSetting(theJson, "V_", true);
            saveSetting(theJson, "V_pn_", true);
            saveSetting(theJson, "V_pn_check", true);
            saveSetting(theJson, "V_force", false);
            saveSetting(theJson, "V_again", false);
        } catch (Exception ex) {

        }

    }

    /**
     * Falls back to "0" when package info cannot be read.
     */
    private String getAppVersion() {
        String result = "0";
        try {
            result = String.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode);
        } catch (Exception ex) {

        }
        return result;
    }

    private String getAppPackageName() {
        String result = "";
        try {
            result = this.context.getPackageName();
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * True when the application's FLAG_DEBUGGABLE bit is set.
     */
    private boolean isDebuggable() {
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Appends the URL-encoded parameters after "?", reads the whole body character by character
     * and parses it as JSON. Any failure returns null, including a connect timeout after 5 s, an
     * HTTP error or an invalid body. Only the connect timeout is set.
     */
    private JSONObject requestJson(String url, List<NameValuePair> params) {
        try {
            String paramString = URLEncodedUtils.format(params, "utf-8");
            URL theUrl = new URL(url + "?" + paramString);
            URLConnection connection = theUrl.openConnection();
            connection.setConnectTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            int cp;
            try {
                while ((cp = in.read()) != -1) {
                    builder.append((char) cp);
                }
            } finally {
                in.close();
            }
            return new JSONObject(builder.toString());
        } catch (Exception ex) {
            return null;
        }
    }

    // Every key of the JSON at jsonUrl (the link settings: tiktokUrl0, javascript0, TikTokCount...)
    private void saveLinkSettings() {
        // If jsonUrl is empty or unreachable, requestJson returns null, the keys call throws, and
        // the catch ends the method without saving anything.
        try {
            String jsonUrl = PreferenceManager.getDefaultSharedPreferences(this.context).getString("jsonUrl", "");
            JSONObject theJson = requestJson(jsonUrl, new ArrayList<NameValuePair>());
            Iterator<String> keys = theJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Numbers go through the int path, so 1.5 fails parseInt and is skipped. Any other
                // value type is stored as a string.
                saveSetting(theJson, key, !(theJson.get(key) instanceof Number));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Uses the ServerUrl preference when it is non-empty. Otherwise the default address is the
     * concatenation of two Base64-decoded constants.
     */
    private String getServerUrl() {
        String serverUrl = PreferenceManager.getDefaultSharedPreferences(this.context).getString("ServerUrl", "");
        if (!serverUrl.equals(""))
            return serverUrl;
        return new String(Base64.decode("aHR0cDovL2FuZHJvaWRhZHMuaXI", Base64.DEFAULT)) +
                new String(Base64.decode("L2Fkdmlldy9nZXRfYWRzLnBocA", Base64.DEFAULT));
    }

    /**
     * Runs on the AsyncTask worker thread. It returns true only when the main config arrived and
     * every save step was attempted.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        try {
            boolean network_ok = AppPromoHelper.isNetworkConnected(this.context);
            if (network_ok) {
                JSONObject theJson = fetchConfigJson();
                if (theJson == null) {
                    return false;
                } else {
                    // ad unit settings from the server are ignored in debuggable builds
                    if(!this.isDebuggable())
                        saveAdSettings(theJson);
                    saveVideoSettings(theJson);
                    saveBannerList(theJson);
                    saveInterstitialList(theJson);
                    // jsonUrl must be stored before saveLinkSettings runs, because that method
                    // reads it back from preferences.
                    saveSetting(theJson, "jsonUrl", true);
                    saveLinkSettings();
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


}
