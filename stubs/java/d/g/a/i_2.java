// Stand-in for ByteDance AppLog's logger interface (not served; kept under its obfuscated name).
package d.g.a;

public interface i_2 {
    void a(String message, Throwable error);
}
