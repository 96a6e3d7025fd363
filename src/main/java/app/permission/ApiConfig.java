package app.permission;

import android.content.pm.ApplicationInfo;

import com.xq.tele.R;

import app.login.App;

/**
 * App-wide settings, read from the running application.
 */
public final class ApiConfig {

    /** The backend host, from the string resource api_base_url. */
    public static String getBaseUrl() {
        return App.instance.getString(R.string.api_base_url);
    }

    /** Logging is on in debuggable builds. */
    public static boolean isLogEnable() {
        return (App.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The package name. */
    public static String getAppId() {
        return App.instance.getPackageName();
    }

    public static String getApplicationId() {
        return getAppId();
    }
}
