package app.galrifen;

import android.app.Activity;

public final class ScreenUtil {

    /** Width of the activity's display in pixels. */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the activity's display in pixels. */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
