// Stand-in for Umeng's MobclickAgent (not served): records the events it is told, in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<Map.Entry<String, Map>> events = new ArrayList<>();
    public static PageMode pageMode;

    public static void onEvent(Context context, String eventId, Map map) {
        events.add(new AbstractMap.SimpleEntry<>(eventId, map));
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public enum PageMode {
        AUTO
    }
}
