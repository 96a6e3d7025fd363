/*
 * Static helpers for dp-to-pixel conversion, null-skipping string joining and an angle-based
 * index.
 */
package app.widget;

import android.content.res.Resources;

public class UiUtils {
    public static float dpToPx(float dp) {
        Resources res = Resources.getSystem();
        return dp * res.getDisplayMetrics().density;
    }

    public static String concat(Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (arg != null) {
                builder.append(arg);
            }
        }
        return builder.toString();
    }

    public static int computeIndex(int count, float degree) {
        if (count < 0) {
            return 0;
        } else {
            float a = count + 1;
            float b = count * degree / 360;
            // Returns floor(count + 1 - count*degree/360): count 8 at 90 degrees gives 9 - 2 = 7,
            // and a negative count gives 0.
            return (int) Math.floor(a - b);
        }
    }
}
