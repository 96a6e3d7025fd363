package app.login.network.http.request;

import app.permission.ApiConfig;
import app.model.response.UserInfoConfig;

public class GetUserInfoRequest implements d.o.d.j.d_2, d.o.d.j.b_2 {
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    /**
     * The host comes from ApiConfig on every call, unlike the fixed hosts in the other requests.
     */
    @Override
    public String a() {
        return ApiConfig.getBaseUrl();
    }

    @Override
    public String b() {
        return "app/v1/tele/user/getUserInfo";
    }
}
