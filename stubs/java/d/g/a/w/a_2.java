// Stand-in for a ByteDance AppLog callback interface (not served; kept under its obfuscated name).
package d.g.a.w;

import java.util.Map;

public interface a_2 {
    void a(Exception error);

    void a(Map<String, String> params, Exception error);

    void b(Map<String, String> params, Exception error);
}
