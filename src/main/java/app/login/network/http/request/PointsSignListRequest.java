/*
 * Targets the pointsSign list endpoint with the app package and version code, plus the login token
 * as a Bearer header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class PointsSignListRequest implements com.hjq.http.config.IRequestApi {
    public String appPkg;
    /**
     * This is an Integer, so it stays null if setAppVersionCode is not called.
     */
    public Integer appVersionCode;
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public PointsSignListRequest setAppPkg(String appPkg) {
        this.appPkg = appPkg;
        return this;
    }

    public PointsSignListRequest setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/pointsSign/list";
    }
}
