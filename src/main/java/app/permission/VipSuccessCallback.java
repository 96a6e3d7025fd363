package app.permission;

/**
 * Told when the VIP success dialog has refreshed the account and closed.
 */
public interface VipSuccessCallback {
    void onDismiss();
}
