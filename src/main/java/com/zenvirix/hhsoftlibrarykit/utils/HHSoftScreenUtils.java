/*
 * Reads screen sizes in pixels; the two plain getters use the context's resource display metrics,
 * while realScreenHeight asks the window manager for the default display's real metrics.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public class HHSoftScreenUtils {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full height of the display, including the status and navigation bars.
     */
    public static int realScreenHeight(Context context) {
        // With no window manager the method falls back to the resource-based height, which may be
        // smaller than the real one.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return screenHeight(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
