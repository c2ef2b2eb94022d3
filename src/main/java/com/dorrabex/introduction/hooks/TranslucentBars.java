/*
 * Turns on the translucent navigation and status bar flags for the window of the activity passed
 * to applyToActivity.
 */
package com.dorrabex.introduction.hooks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Make top and bottom bars translucent on API19+
 */
public class TranslucentBars extends SlideLifecycle {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void applyToActivity(Activity activity) {
        Window window = activity.getWindow();

        // Passing the flag as both value and mask sets only that bit and leaves the other window
        // flags unchanged.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
