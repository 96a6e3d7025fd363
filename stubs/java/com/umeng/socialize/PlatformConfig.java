// Stand-in for Umeng's PlatformConfig (not served): keeps the platform keys and file provider authorities.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Setters only store their arguments in values under fixed keys, overwriting earlier ones.
 */
public class PlatformConfig {
    public static final Map<String, String> values = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        values.put("weixin.id", appId);
        values.put("weixin.secret", appSecret);
    }

    public static void setQQZone(String appId, String appKey) {
        values.put("qq.id", appId);
        values.put("qq.key", appKey);
    }

    public static void setWXFileProvider(String authority) {
        values.put("weixin.fileprovider", authority);
    }

    public static void setQQFileProvider(String authority) {
        values.put("qq.fileprovider", authority);
    }
}
