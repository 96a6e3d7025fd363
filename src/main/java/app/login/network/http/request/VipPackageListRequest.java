package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VipPackageListRequest implements d.o.d.j.b_2 {

    /**
     * Holds a token even though its path starts with open/.
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String b() {
        return "open/app/v1/tele/vip/getVipPackageList";
    }
}
