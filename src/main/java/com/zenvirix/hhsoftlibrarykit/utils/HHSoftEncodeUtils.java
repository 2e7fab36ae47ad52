/*
 * Converts text to and from Base64 over its UTF-8 bytes.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text.
 */
public class HHSoftEncodeUtils {

    public static String encodeBase64(String text) {
        if (text == null) {
            return "";
        }
        // NO_WRAP keeps the encoded output on one line with no line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // DEFAULT decoding tolerates line breaks in the input, such as those from wrapping
        // encoders.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
