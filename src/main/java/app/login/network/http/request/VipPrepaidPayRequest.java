package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VipPrepaidPayRequest implements d.o.d.j.b_2 {
    /**
     * Stays 0 if never set.
     */
    public int resVipPackageId;

    /**
     * The token is fixed when the request is constructed.
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public VipPrepaidPayRequest setResVipPackageId(int resVipPackageId) {
        this.resVipPackageId = resVipPackageId;
        return this;
    }

    @Override
    public String b() {
        return "app/v1/tele/vip/generatePrepaidPayTrade";
    }
}
