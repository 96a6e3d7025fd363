package app.galrifen;

import java.util.HashMap;
import java.util.Map;

/**
 * The JD Kepler settings (app key, secret, ...) given at start-up. The Kepler SDK itself is not
 * part of this build, so goods open through their deep or web links.
 */
public final class KeplerSdk {

    public static final Map<String, String> params = new HashMap<>();

    public static void init(Map<String, String> sdkParam) {
        params.putAll(sdkParam);
    }
}
