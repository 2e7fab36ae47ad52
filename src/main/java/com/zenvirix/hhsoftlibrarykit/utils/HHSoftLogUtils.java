package com.zenvirix.hhsoftlibrarykit.utils;

import android.util.Log;

/**
 * Log output of the library and the app.
 */
public class HHSoftLogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
