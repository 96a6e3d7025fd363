/*
 * Targets the pointsUser info endpoint with no fields other than the login token, which is sent as
 * a Bearer header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class PointsUserInfoRequest  implements com.hjq.http.config.IRequestApi {
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getApi() {
        return "app/v1/tele/pointsUser/info";
    }
}
