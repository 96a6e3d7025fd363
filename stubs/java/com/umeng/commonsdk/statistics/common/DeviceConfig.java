// Stand-in for Umeng's DeviceConfig (not served): device ids as an ordinary app may read them.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

/** Since Android 10 an app can read no IMEI, IMSI or MAC, and OAID needs a vendor service: those are "". */
public class DeviceConfig {

    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getMac(Context context) {
        return "";
    }

    public static String getOaid(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
