package app.permission;

import android.os.SystemClock;

public final class ClickUtils {

    private static long lastClick;

    /** True when this call comes within ms of the one before; each call counts as a click. */
    public static boolean isDoubleClick(long ms) {
        long now = SystemClock.uptimeMillis();
        boolean twice = now - lastClick < ms;
        lastClick = now;
        return twice;
    }
}
