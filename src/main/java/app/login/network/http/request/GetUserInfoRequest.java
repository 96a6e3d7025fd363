/*
 * Fetches the user's info from the host returned by ApiConfig.getBaseUrl(), which is read each
 * time getHost is called. The login token is sent as a Bearer header.
 */
package app.login.network.http.request;

import app.permission.ApiConfig;
import app.model.response.UserInfoConfig;

public class GetUserInfoRequest implements com.hjq.http.config.IRequestHost, com.hjq.http.config.IRequestApi {
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getHost() {
        return ApiConfig.getBaseUrl();
    }

    @Override
    public String getApi() {
        return "app/v1/tele/user/getUserInfo";
    }
}
