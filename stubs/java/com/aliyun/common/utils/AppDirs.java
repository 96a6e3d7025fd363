// Stands in for the Aliyun SDK's internal AppDirs: the application context and the SDK's data directory.
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public final class AppDirs {

    private static Context appContext;

    /** The application context of the last getDataDir call, or null before the first. */
    public static Context getAppContext() {
        return appContext;
    }

    /** The app's external files directory of type (null: its root), or its internal files directory without one. */
    public static File getDataDir(Context context, String type) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        File dir = appContext.getExternalFilesDir(type);
        return dir != null ? dir : appContext.getFilesDir();
    }
}
