/*
 * Reads the installed app's version name, giving an empty string when it is missing or the lookup
 * throws.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Information about the installed app.
 */
public class HHSoftAppUtils {

    public static String appVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
