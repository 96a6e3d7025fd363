/*
 * Fetches VIP info from the default host, sending the login token as a Bearer header.
 * BaseVipInfoRequest uses the same path on another host.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VipInfoRequest implements com.hjq.http.config.IRequestApi {
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getApi() {
        return "app/v1/tele/vip/getVipInfo";
    }
}
