package com.zenvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String key/value store on the app's preferences file, the same file that UserInfoUtils writes.
 */
public class SharedPreferencesUtils {
    private static final String CONFIG_NAME = "shitoudianjing";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when the key was never saved
     */
    public static String getInfo(Context context, String key) {
        return getInfo(context, key, "");
    }

    public static String getInfo(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    /**
     * Replaces each value of the given map with the stored one; keys never saved keep the map's
     * value as their default. The same map is returned.
     */
    public static Map<String, String> getInfo(Context context, Map<String, String> keysWithDefaults) {
        SharedPreferences sp = preferences(context);
        for (Map.Entry<String, String> entry : keysWithDefaults.entrySet()) {
            entry.setValue(sp.getString(entry.getKey(), entry.getValue()));
        }
        return keysWithDefaults;
    }

    public static void saveInfo(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static void saveInfo(Context context, Map<String, String> values) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
