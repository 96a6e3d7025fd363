// Stand-in for ByteDance AppLog (not served; kept under its obfuscated name): records the set-up and the events it is told.
package d.g.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** Events in order: the name, or "name=value". */
    public static final List<String> events = new ArrayList<>();
    public static r config;
    public static boolean cFlag;
    public static d.g.a.w.a_2 callback;

    public static void c(boolean value) {
        cFlag = value;
    }

    public static void a(d.g.a.w.a_2 listener) {
        callback = listener;
    }

    public static void a(Context context, r initConfig, Activity activity) {
        config = initConfig;
        log("init " + initConfig.appId + " " + initConfig.channel);
    }

    public static void b(String event) {
        events.add(event);
        log(event);
    }

    public static void b(String event, int value) {
        events.add(event + "=" + value);
        log(event + "=" + value);
    }

    private static void log(String message) {
        if (config != null && config.logger != null) config.logger.a(message, null);
    }
}
