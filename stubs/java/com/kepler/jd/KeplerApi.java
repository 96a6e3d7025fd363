// Stand-in for the JD Kepler SDK (not served): records what it is told; the JD app is never installed here.
package com.kepler.jd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeplerApi {
    /** A status CpsAdapter treats as a failed deep link, so it opens the web page instead. */
    public static final int STATUS_APP_NOT_INSTALLED = 3;
    public static final Map<String, String> initParams = new HashMap<>();
    public static final List<String> openedUrls = new ArrayList<>();

    public static void init(Map<String, String> params) {
        initParams.putAll(params);
    }

    public static void openAppWebViewPage(Context context, String url, Listener.OpenAppAction action) {
        openedUrls.add(url);
        new Handler(Looper.getMainLooper()).post(() -> action.onStatus(STATUS_APP_NOT_INSTALLED, url));
    }
}
