package com.zenvirix.hhsoftlibrarykit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and the current time.
 */
public class HHSoftDateUtils {

    public static String convertDateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @return the current time in milliseconds
     */
    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }
}
