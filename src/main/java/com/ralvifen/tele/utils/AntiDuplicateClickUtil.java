/*
 * Rejects clicks that come within 400 ms of the previous call, app-wide, through one static
 * timestamp.
 */
package com.ralvifen.tele.utils;

public class AntiDuplicateClickUtil {
    public static long lastClickTime;
    public static final int MIN_CLICK_DELAY_TIME = 400;

    public static boolean isNotFastClick() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // Updated even when a click is rejected, so taps every 300 ms all fail after the first.
        lastClickTime = currentTime;
        return flag;
    }
}
