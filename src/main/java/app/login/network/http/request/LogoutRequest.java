package app.login.network.http.request;

/**
 * Has no fields and no Authorization value, only a path.
 */
public final class LogoutRequest implements com.hjq.http.config.IRequestApi {
    @Override
    public String getApi() {
        return "user/logout";
    }
}
