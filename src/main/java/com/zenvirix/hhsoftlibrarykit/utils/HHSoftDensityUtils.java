/*
 * Converts dp and sp values to whole pixels using the display's density factors.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;

/**
 * dp and sp to pixel conversion.
 */
public class HHSoftDensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 3 dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
