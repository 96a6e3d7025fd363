package app.main.core.helper;

import android.os.SystemClock;

public final class BackPressHelper {

    private static final long INTERVAL = 1500;
    private static long lastPress;

    /** True when this press comes within 1.5 s of the one before; each call counts as a press. */
    public static boolean isPressedTwice() {
        long now = SystemClock.uptimeMillis();
        boolean twice = now - lastPress < INTERVAL;
        lastPress = now;
        return twice;
    }
}
