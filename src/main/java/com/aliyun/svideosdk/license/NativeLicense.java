/*
 * Static wrappers convert a SERVICE_TYPE or VERSION_TYPE to its integer code and pass it to native
 * methods, which report whether a service license or version limit holds or return a service's
 * context string; a null enum argument throws NullPointerException before any native call.
 */
package com.aliyun.svideosdk.license;

import com.aliyun.Visible;

@Visible
public class NativeLicense {
    public static boolean checkServiceLicense(SERVICE_TYPE serviceType) {
        return nativeCheckServiceLicense(serviceType.getValue());
    }

    public static boolean checkVersionLimit(VERSION_TYPE versionType) {
        return nativeCheckVersionLimit(versionType.getValue());
    }

    public static String getServiceContext(SERVICE_TYPE serviceType) {
        return nativeGetServiceContext(serviceType.getValue());
    }

    public static native String nativeGetServiceContext(int serviceType);

    public static native boolean nativeCheckServiceLicense(int serviceType);

    public static native boolean nativeCheckVersionLimit(int versionType);

    /**
     * Codes are set explicitly, from 1 for MV up to 7 for VIDEO_TEMPLATE, so reordering constants
     * does not change what native code receives.
     */
    public enum SERVICE_TYPE {
        MV(1),
        STICKER(2),
        PHOTO_ALBUM(3),
        CROP_COMPOSE(4),
        CAPTION(5),
        VIDEO_STITCH(6),
        VIDEO_TEMPLATE(7);

        public final int value;

        SERVICE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * BASIC sends 1 and CUSTOM sends 2 to the native version check.
     */
    public enum VERSION_TYPE {
        BASIC(1),
        CUSTOM(2);

        public final int value;

        VERSION_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
