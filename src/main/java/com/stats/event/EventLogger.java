package com.stats.event;

import java.util.HashMap;

import app.login.App;
import app.social.SocialShare;

/**
 * Analytics events that need no context of their own; they go to the same statistics as
 * SocialShare.recordEvent.
 */
public final class EventLogger {

    public static void onEvent(String eventId) {
        SocialShare.recordEvent(App.instance, eventId, new HashMap<String, String>());
    }

    /** A screen was opened. */
    public static void logPageView(String page) {
        onEvent(page);
    }
}
