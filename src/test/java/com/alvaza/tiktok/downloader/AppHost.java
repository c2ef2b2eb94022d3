package com.alvaza.tiktok.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.viewpager.widget.PagerTabStrip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part under Robolectric: what Android would start and deliver by itself.
 */
public class AppHost {

    /** Points the settings server at this machine and starts ProcessLifecycleOwner. */
    public static void start() {
        setServerUrl("http://127.0.0.1:9/");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.alvaza.tiktok.downloader.lifecycle-process");
    }

    public static void setServerUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("ServerUrl", url).commit();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the pager's tab strip, left to right. */
    public static List<String> tabTitles(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PagerTabStrip) {
                PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(i);
                for (int j = 0; j < strip.getChildCount(); j++) {
                    String text = ((TextView) strip.getChildAt(j)).getText().toString();
                    if (!text.isEmpty()) titles.add(text);
                }
            }
        }
        return titles;
    }
}
