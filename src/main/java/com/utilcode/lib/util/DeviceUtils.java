package com.utilcode.lib.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class DeviceUtils {

    /** The device's brand, model and Android version, as analytics event parameters. */
    public static Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        return info;
    }
}
