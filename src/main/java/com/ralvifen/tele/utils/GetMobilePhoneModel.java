/*
 * Reads device details from Build, Locale and TelephonyManager, logs a summary under the tag
 * getSystemMsg, and creates random identifiers.
 */
package com.ralvifen.tele.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class GetMobilePhoneModel {
    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机IMEI(需要“android.permission.READ_PHONE_STATE”权限)
     */
    public static String getIMEI(Context ctx) {
        // 取得相关系统服务
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can yield null where no telephony service exists, and then null is
        // returned.
        if (tm != null) {
            return tm.getDeviceId();
        }
        return null;
    }

    /**
     * 获取手机系统版本号
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机设置中的语言
     *
     * @return 当前系统语言
     */
    public static String getSystemLanguage() {
        // Returns only the language code, e.g. zh or en, without the country.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取当前系统支持的语言列表
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 输出手机系统相关参数
     */
    public static void showSystemParameter() {
        Log.i("getSystemMsg", "手机厂商：" + getDeviceBrand());
        Log.i("getSystemMsg", "手机型号：" + getSystemModel());
        Log.i("getSystemMsg", "手机当前系统语言：" + getSystemLanguage());
        // Arrays.toString prints every available locale, so this log line can be very long.
        Log.i("getSystemMsg", "语言列表：" + Arrays.toString(getSystemLanguageList()));
        Log.i("getSystemMsg", "Android系统版本号：" + getSystemVersion());
    }

    /**
     * 生成随机UUID
     */
    public static String getMyUUID() {
        // Makes a new random UUID on every call, so the value does not stay the same from one call
        // to the next; the string has 36 characters including hyphens and is also logged.
        UUID uuid = UUID.randomUUID();
        String uniqueId = uuid.toString();
        Log.d("debug", "----->UUID" + uuid);
        return uniqueId;
    }
}
