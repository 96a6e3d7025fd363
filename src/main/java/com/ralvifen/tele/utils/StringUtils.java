package com.ralvifen.tele.utils;

import android.util.Patterns;

import java.security.SecureRandom;

public class StringUtils {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * length letters and digits, one byte each in any charset, so 16 of them make an AES-128 key.
     */
    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * @param trim whether blanks alone count as empty
     */
    public static boolean isNotEmpty(String text, boolean trim) {
        return text != null && !(trim ? text.trim() : text).isEmpty();
    }
}
