package policy.core.util;

/**
 * Told at consent when the user also allowed location use.
 */
public interface PolicyCallback {
    void onLocationAllowed(boolean allowed);
}
