package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class BaseVipInfoRequest implements d.o.d.j.d_2, d.o.d.j.b_2 {


    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    /**
     * The path matches VipInfoRequest, but this class adds its own host here.
     */
    @Override
    public String a() {
        return "https://base.service.example/baseapi/";
    }

    @Override
    public String b() {
        return "app/v1/tele/vip/getVipInfo";
    }
}
