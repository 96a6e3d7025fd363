package app.login.network.http.request;

import app.model.response.UserInfoConfig;

/**
 * Sends only the token whose session it ends.
 */
public final class LogoutRequest implements com.hjq.http.config.IRequestApi {
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getApi() {
        return "user/logout";
    }
}
