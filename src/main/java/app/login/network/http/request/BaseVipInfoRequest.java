/*
 * Asks for VIP info from a separate fixed host instead of the default one, sending the login token
 * as a Bearer header. The api path matches the one in VipInfoRequest.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class BaseVipInfoRequest implements com.hjq.http.config.IRequestHost, com.hjq.http.config.IRequestApi {


    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getHost() {
        return "https://base.service.example/baseapi/";
    }

    @Override
    public String getApi() {
        return "app/v1/tele/vip/getVipInfo";
    }
}
