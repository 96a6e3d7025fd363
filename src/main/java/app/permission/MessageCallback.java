/*
 * Single-method callback through which a caller hands over a message text to display.
 */
package app.permission;

public interface MessageCallback {
    void showMessage(String message);
}
