/*
 * Chooses between AdMob ads and the in-house promo ads through static state. Unit IDs and ad type
 * are read from default preferences, where AdConfigLoader may have stored them, and fall back to
 * the fields below. loadInterstitialAd prepares one shared InterstitialAd. showInterstitial shows
 * it if it is loaded and otherwise calls openVideoActivity directly; closing the ad also calls
 * openVideoActivity, so the video screen follows either path. When AdMob shows nothing, every
 * NumInterstitial-th call also triggers the promo interstitial.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvaza.tiktok.downloader.VideoActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

    public static String appId = "YOUR_ADMOB_APP_ID";
    public static String bannerId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String appOpenId = "YOUR_APP_OPEN_AD_UNIT_ID";
    /**
     * Type 4 enables AdMob interstitials, and type 0 makes showBanner use the in-house banner
     * only.
     */
    public static int adType = 4;

    /**
     * Set by showInterstitial and loadInterstitialAd, and read later when the ad closes.
     */
    public static Context appContext;
    public static int interstitialCounter = 0;
    /**
     * A value of 1 makes openVideoActivity start VideoActivity with videoPath; any other value
     * opens nothing.
     */
    public static int activityMode = 0;
    public static InterstitialAd interstitialAd;
    public static String videoPath = "";

    static public void openVideoActivity() {
        try {
            // Clearing the shared ad lets the next loadInterstitialAd create and load a fresh one.
            AdManager.interstitialAd = null;
        } catch (Exception ex) {
        }

        if (activityMode == 1) {
            Intent intent = new Intent(appContext, VideoActivity.class);
            intent.putExtra("mPath", videoPath);
            appContext.startActivity(intent);
        }
    }

    static public void loadInterstitialAd(Context context) {
        appContext = context.getApplicationContext();
        try {
            int type = getAdType();
            String id = getInterstitialUnitId();
            if (type == 4 && !id.equals("")) {
                // Only one ad exists at a time. An ad that is still loading, already loaded or
                // failed is kept until openVideoActivity clears it.
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(appContext);
                    interstitialAd.setAdUnitId(id);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            super.onAdFailedToLoad(error);
                            Log.e("SetViews", "onAdFailedToLoad" + error.toString());
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            openVideoActivity();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("SetViews", "onAdLoaded");
                        }
                    });
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Each getter trims the stored value, so a whitespace-only entry yields "", which callers
     * treat as no ID.
     */
    static public String getAppOpenUnitId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        return preferences.getString("AAppOpen", appOpenId).trim();
    }

    static public String getBannerUnitId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        return preferences.getString("ABanner", bannerId).trim();
    }

    static public String getAppId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        return preferences.getString("AId", appId).trim();
    }

    static public String getInterstitialUnitId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        return preferences.getString("AInterstitial", interstitialId).trim();
    }

    static public String getNativeUnitId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        return preferences.getString("ANative", nativeId).trim();
    }

    static public int getAdType() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        return preferences.getInt("AType", adType);
    }

    /**
     * Writes the app ID into the metaData bundle from getApplicationInfo, then passes it to
     * MobileAds.initialize. Both steps are skipped when the ID is empty.
     */
    static public void initMobileAds(Context context) {
        String appId = AdManager.getAppId();

        try {
            if(!appId.equals(""))
            {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", appId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            if(!appId.equals(""))
                MobileAds.initialize(context.getApplicationContext(), appId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The context and mode are stored statically because openVideoActivity may run later from the
     * ad's close callback.
     */
    static public void showInterstitial(Context context, int mode) {
        appContext = context;
        activityMode = mode;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.instance);
        boolean show = false;
        try {
            int type = getAdType();
            String id = getInterstitialUnitId();
            if (type == 4 && !id.equals("")) {
                if (AdManager.interstitialAd != null && AdManager.interstitialAd.isLoaded()) {
                    AdManager.interstitialAd.show();
                    show = true;
                }else
                {
                    openVideoActivity();
                }
            }else
            {
                openVideoActivity();
            }
        } catch (Exception ex) {
            openVideoActivity();
        }

        try {
            // Example with NumInterstitial 3: calls 0, 3, 6 and so on show the promo interstitial
            // when AdMob showed nothing. The counter advances on every call.
            int numInterstitial = preferences.getInt("NumInterstitial", 3);
            if (!show) {
                if ((AdManager.interstitialCounter % numInterstitial) == 0)
                    AppPromoHelper.showInterstitial(context);
            }
            AdManager.interstitialCounter++;
        } catch (Exception ex) {
        }
    }

    /**
     * Type 0 always adds the in-house banner. Any other type adds an AdMob AdView when a banner ID
     * exists and the in-house banner when the ID is empty.
     */
    static public void showBanner(final Context context, final LinearLayout layout) {
        try {
            String id = getBannerUnitId();
            if (getAdType() == 0) {
                layout.addView(new AdBannerView(context));
            } else {
                //admob ad
                ViewGroup view;
                if (id.equals("")) {
                    view = new AdBannerView(context);
                } else {
                    if (!id.equals("")) {
                        final AdView adView = new AdView(context);
                        adView.setAdSize(AdSize.BANNER);
                        adView.setAdUnitId(id);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError error) {
                                super.onAdFailedToLoad(error);
                                // On an AdMob load failure the in-house banner is added beside the
                                // AdView, which stays in the layout.
                                layout.addView(new AdBannerView(context));
                            }
                        });
                        adView.loadAd(new AdRequest.Builder().build());
                        view = adView;
                    } else
                        view = new AdBannerView(context);
                }

                layout.addView(view);
            }
        } catch (Exception ex) {
        }
    }

}
