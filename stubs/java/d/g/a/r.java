// Stand-in for ByteDance AppLog's InitConfig (not served; kept under its obfuscated name): records what it is told.
package d.g.a;

import java.util.ArrayList;
import java.util.List;

public class r {
    public final String appId, channel;
    /** The settings as told, e.g. "f=true", in order. */
    public final List<String> told = new ArrayList<>();
    public i_2 logger;

    public r(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void f(boolean value) {
        told.add("f=" + value);
    }

    public void b(boolean value) {
        told.add("b=" + value);
    }

    public void g(int value) {
        told.add("g=" + value);
    }

    public void g(boolean value) {
        told.add("g=" + value);
    }

    public void w(boolean value) {
        told.add("w=" + value);
    }

    public void c() {
        told.add("c");
    }

    public void a(i_2 logger) {
        this.logger = logger;
    }
}
