package com.dorrabex.introduction.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;

/**
 * Some utility functions for changing activity display state.
 */
public final class DisplayUtils {

    /**
     * Checks whether the application is in RTL mode or not
     *
     * @param context the context to read the application info and configuration from.
     * @return true iff the application's layout is right to left
     */
    public static boolean isRtl(Context context) {
        // Layout direction and FLAG_SUPPORTS_RTL exist only from JELLY_BEAN_MR1 on, so older
        // devices always report left to right.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return false;

        // True only when the manifest declares RTL support.
        boolean hasRtlSupport = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL)
                == ApplicationInfo.FLAG_SUPPORTS_RTL;
        boolean isRTl = context.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;

        // Both must hold: an RTL locale without declared RTL support still lays out left to right.
        return hasRtlSupport && isRTl;
    }

    /**
     * Sets the passed {@code activity} to landscape orientation.
     *
     * @param activity the activity to rotate.
     */
    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Sets the passed {@code activity} to portrait orientation.
     *
     * @param activity the activity to rotate.
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
