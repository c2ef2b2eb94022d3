package com.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.h_2;
import androidx.lifecycle.q;
import androidx.lifecycle.r;

import com.google.android.gms.ads.m;
import com.google.android.gms.ads.o;

import java.util.Date;

public class AppOpenManager implements h_2, Application.ActivityLifecycleCallbacks {

    private com.google.android.gms.ads.y.a_2 appOpenAd = null;
    private com.google.android.gms.ads.y.a_2.a_3 loadCallback;
    private final MyApplication myApplication;
    private Activity currentActivity;
    private static boolean isShowingAd = false;
    private long loadTime = 0;
    private static String adUnitId="abc";

    public AppOpenManager(MyApplication myApplication) {

        this.myApplication = myApplication;
        adUnitId = AdManager.getAppOpenUnitId();
        this.myApplication.registerActivityLifecycleCallbacks(this);
        r.k().a().a(this);
    }

    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new com.google.android.gms.ads.y.a_2.a_3() {
            // Ad loaded
            @Override
            public void b(com.google.android.gms.ads.y.a_2 ad) {
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }

            // Ad failed to load
            @Override
            public void a(o loadAdError) {
            }
        };
        com.google.android.gms.ads.f_2 request = createAdRequest();
        // 1: portrait orientation
        com.google.android.gms.ads.y.a_2.a(this.myApplication, adUnitId, request, 1, loadCallback);
    }

    private com.google.android.gms.ads.f_2 createAdRequest() {
        return new com.google.android.gms.ads.f_2.a_2().d();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithin(4);
    }

    private boolean wasLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            m fullScreenContentCallback = new m() {
                @Override
                public void b(com.google.android.gms.ads.a_2 adError) {
                }

                @Override
                public void a() {
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void c() {
                    isShowingAd = true;
                }
            };

            appOpenAd.b(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @q(androidx.lifecycle.e_2.b_2.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
