/*
 * Each parser trims its text and returns the default when parsing throws, which covers null as
 * well as malformed text.
 */
package com.zenvirix.util;

/**
 * Parses numbers from strings, falling back to a default for null, blank or malformed text.
 */
public class TurnsUtils {
    public static int getInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            // Text such as "12.0" still gives 12.
            try {
                // The cast truncates toward zero and saturates: "-3.9" gives -3 and "3000000000"
                // gives Integer.MAX_VALUE.
                return (int) Double.parseDouble(str.trim());
            } catch (Exception ex) {
                return defaultValue;
            }
        }
    }

    public static long getLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            try {
                // Same fallback as getInt, saturating at the long limits.
                return (long) Double.parseDouble(str.trim());
            } catch (Exception ex) {
                return defaultValue;
            }
        }
    }

    public static float getFloat(String str, float defaultValue) {
        try {
            // Unlike the integer parsers, no second attempt is made.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double getDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
