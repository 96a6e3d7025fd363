/*
 * Lists VIP packages under the open path prefix while still sending the login token as a Bearer
 * header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VipPackageListRequest implements com.hjq.http.config.IRequestApi {

    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getApi() {
        return "open/app/v1/tele/vip/getVipPackageList";
    }
}
