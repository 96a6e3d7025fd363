// Stand-in for the Baidu speech SDK's LogUtil (not served): debug log lines.
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
