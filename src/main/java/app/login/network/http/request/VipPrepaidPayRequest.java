/*
 * Starts a prepaid trade for one VIP package, chosen by its id, with the login token sent as a
 * Bearer header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VipPrepaidPayRequest implements com.hjq.http.config.IRequestApi {
    /**
     * This is an int, so 0 is sent if the setter is skipped.
     */
    public int resVipPackageId;

    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public VipPrepaidPayRequest setResVipPackageId(int resVipPackageId) {
        this.resVipPackageId = resVipPackageId;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/vip/generatePrepaidPayTrade";
    }
}
