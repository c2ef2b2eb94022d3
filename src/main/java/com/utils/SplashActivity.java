/*
 * Splash screen that prepares ads and opens MainActivity after three seconds. On a debuggable
 * build it writes a fixed ad configuration into the default shared preferences and initialises
 * Mobile Ads itself; otherwise AdManager does the initialising. When AdManager reports ad type 4
 * with non-empty unit ids, it preloads an interstitial and creates the app-open manager. It then
 * starts an AdConfigLoader task before the delayed hand-off.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.alvaza.tiktok.downloader.MainActivity;
import com.alvaza.tiktok.downloader.R;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {
    // Debug builds store a fixed ad configuration.
    private boolean isDebuggable() {
        int appFlags = getApplicationInfo().flags;
        // Type 4 is the same value that onCreate tests before loading interstitial and app-open
        // ads.
        if ((appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setupAdConfig(this, 4);
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public void setupAdConfig(Context context, int type) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String strApiKey = "YOUR_ADMOB_APP_ID";
            bundle.putString("com.google.android.gms.ads.APPLICATION_ID", strApiKey);
            MobileAds.initialize(context.getApplicationContext(), strApiKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each key is committed in its own edit, so each value is written synchronously before the
        // next. The string keys get ad ids, the short integer keys get 1 and the Mode keys get 0.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt("AType", type).commit();
        sharedPref.edit().putString("AId", "YOUR_ADMOB_APP_ID").commit();
        sharedPref.edit().putString("ABanner", "YOUR_BANNER_AD_UNIT_ID").commit();
        sharedPref.edit().putString("AInterstitial", "YOUR_INTERSTITIAL_AD_UNIT_ID").commit();
        sharedPref.edit().putString("ANative", "YOUR_NATIVE_AD_UNIT_ID").commit();
        sharedPref.edit().putString("AAppOpen", "YOUR_APP_OPEN_AD_UNIT_ID").commit();
        sharedPref.edit().putString("ARewarded", "YOUR_REWARDED_AD_UNIT_ID").commit();

        sharedPref.edit().putInt("AInt", 1).commit();
        sharedPref.edit().putInt("ABan", 1).commit();
        sharedPref.edit().putInt("ANat", 1).commit();
        sharedPref.edit().putInt("AApp", 1).commit();
        sharedPref.edit().putInt("ARew", 1).commit();

        sharedPref.edit().putInt("ModeBanner", 0).commit();
        sharedPref.edit().putInt("ModeNativeMain", 0).commit();
        sharedPref.edit().putInt("ModeNative", 0).commit();
        sharedPref.edit().putInt("ModeAppOpen", 0).commit();
        sharedPref.edit().putInt("ModeRewarded", 0).commit();
    }

    public void openMainActivity() {
        Intent newActivity = new Intent(this, MainActivity.class);
        startActivity(newActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole process instead of only closing the splash.
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        if (!isDebuggable()) {
            AdManager.initMobileAds(this);
        }
        // isDebuggable runs first, so any debug configuration is written before AdManager is
        // queried.
        if (AdManager.getAdType() == 4 && !AdManager.getInterstitialUnitId().equals("")) {

            AdManager.loadInterstitialAd(this);
        }
        if (AdManager.getAdType() == 4 && !AdManager.getAppOpenUnitId().equals("")) {
            // Creating the manager registers it for activity and process lifecycle callbacks, so
            // from here on it shows app-open ads when the app returns to the foreground.
            MyApplication.appOpenManager = new AppOpenManager(MyApplication.instance);
        }

        new AdConfigLoader(getApplicationContext()).execute("");

        int TIME_OUT = 3000;
        // The hand-off does not wait for the config task started above, and any exception while
        // opening the main screen is ignored.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    openMainActivity();
                } catch (Exception e) {
                }
            }
        }, TIME_OUT);
    }
}
