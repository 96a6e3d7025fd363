// Stand-in for the JD Kepler SDK's listener interfaces (not served).
package com.kepler.jd;

public final class Listener {

    public interface OpenAppAction {
        void onStatus(int status, String url);
    }

    public interface OpenSchemeCallback {
        void callback(String scheme);
    }
}
