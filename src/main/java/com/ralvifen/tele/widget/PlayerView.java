package com.ralvifen.tele.widget;

import java.util.Locale;

/**
 * The video player's time format; the app uses nothing else of the player.
 */
public final class PlayerView {

    private PlayerView() {
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour up. */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
