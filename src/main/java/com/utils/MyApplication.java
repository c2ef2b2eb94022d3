/*
 * Initialises shared services once per process and exposes them through static fields, so other
 * code can reach the application, the history database, the ad database and the app-open manager
 * without a context. The ad database and the push topic subscriptions are each wrapped so that a
 * failure there does not stop startup. onTerminate closes both databases if they were opened.
 */
package com.utils;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.alvaza.tiktok.downloader.HistoryDbHelper;
import com.alvaza.tiktok.downloader.HistoryItem;
import com.google.firebase.messaging.FirebaseMessaging;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;

public class MyApplication extends Application {
    public static MyApplication instance;
    public static HistoryItem currentItem;
    public static HistoryDbHelper historyDb;
    public static AppOpenManager appOpenManager;
    public static SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();

        // Keep a static reference to the application
        instance = this;

        historyDb = new HistoryDbHelper(this);
        Fresco.initialize(this);

        try {
            AdDatabaseHelper dbHelper = new AdDatabaseHelper(this);
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }

        FileDownloader.setup(this);

        try {
            FirebaseMessaging.getInstance().subscribeToTopic("all");
            // Replacing dots with underscores in the package name gives an app-specific topic;
            // a.b.c becomes a_b_c.
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName().replace(".", "_"));
            FirebaseMessaging.getInstance().subscribeToTopic("utils");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        if (historyDb != null)
            historyDb.close();
        if (database != null)
            database.close();
        super.onTerminate();
    }
}
