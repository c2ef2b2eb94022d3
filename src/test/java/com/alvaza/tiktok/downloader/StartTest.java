/*
 * Checks the launch flow under Robolectric. The splash screen, once the host has idled, must have
 * started MainActivity, and MainActivity built from that same intent must show the Home and
 * History tabs.
 */
package com.alvaza.tiktok.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.utils.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToMainActivityWithHomeAndHistoryTabs() {
        AppHost.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next started activity is read only after this wait; if the splash had not started it
        // yet, next would be null.
        AppHost.idle(3000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands MainActivity the same extras the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(Arrays.asList("Home", "History"), AppHost.tabTitles(main));
    }
}
