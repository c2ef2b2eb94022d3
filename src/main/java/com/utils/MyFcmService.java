/*
 * Handles push messages whose "my_fcm_array" field carries a JSON promotion. handlePushData acts
 * only when pn names a package that is not installed. An InApp message also needs in-app pushes
 * enabled, and an oldAd message must not already be recorded for that package. Depending on type,
 * it opens the store link, shows a notification or shows a dialog, then records pn in the OldAds
 * preference.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFcmService extends FirebaseMessagingService {

    public static boolean inAppEnabled = false;

    public static void handlePushData(Context context, String my_fcm_array) {
        String pn = "";
        String pn_ = "";
        String pn_check = "1";
        String type = "0";
        boolean InApp = false;
        boolean oldAd = false;
        // A parse failure keeps the fields read before it and the defaults for the rest; if InApp
        // is missing, for example, pn stays empty and nothing is shown.
        try {
            // parsing json data
            JSONObject json = new JSONObject(
                    my_fcm_array);
            InApp = json.getString("InApp").equals("1");
            oldAd = json.getString("oldAd").equals("1");
            type = json.getString("type");

            pn = json.getString("pn");
            pn_ = json.getString("pn_");
            pn_check = json.getString("pn_check");
        } catch (Exception e) {

        }

        boolean isInAppAllowed = true;

        if (InApp) {
            isInAppAllowed = MyFcmService.inAppEnabled;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String OldAds = sharedPref.getString("OldAds", "");

        boolean oldAdAllowed = true;
        // OldAds is a comma-terminated list such as "x,y,". Prefixing a comma gives ",x,y,", so
        // searching for ",x," matches whole entries only, not a package whose name merely ends in
        // x.
        if (oldAd && ("," + OldAds).contains("," + pn + ",")) oldAdAllowed = false;

        try {
            if (!pn.equals("") && AppPromoHelper.isPackageMissing(context, pn)) {
                if (isInAppAllowed && oldAdAllowed) {

                    if (type.equals("0")) {

                        AppPromoHelper.openStoreLink(context, pn, pn_, pn_check);
                    } else if (type.equals("1")) {
                        AppPromoHelper.showNotificationFromJson(context, my_fcm_array, pn, pn_, pn_check);
                    } else if (type.equals("2")) {
                        AppPromoHelper.showDialogFromJson(context, my_fcm_array, pn, pn_, pn_check);
                    }

                    // Appending with a trailing comma keeps the list format that the check above
                    // relies on.
                    sharedPref.edit().putString("OldAds", OldAds + pn + ",").commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called for each incoming push message
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            handlePushData(this, message.getData().get("my_fcm_array").toString());
        } catch (Exception e) {
        }
        super.onMessageReceived(message);
    }
}
