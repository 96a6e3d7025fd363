package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VipInfoRequest implements d.o.d.j.b_2 {
    /**
     * The token is fixed at construction, so build a new request once it changes.
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String b() {
        return "app/v1/tele/vip/getVipInfo";
    }
}
