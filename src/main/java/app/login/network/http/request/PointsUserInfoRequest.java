package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class PointsUserInfoRequest  implements d.o.d.j.b_2 {
    /**
     * Captured once at construction. A null token becomes "Bearer null".
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String b() {
        return "app/v1/tele/pointsUser/info";
    }
}
