package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VideoOrderListRequest implements d.o.d.j.b_2 {

    /**
     * Fixed at construction. A null token gives "Bearer null".
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String b() {
        return "app/v1/tele/videoOrder/list";
    }
}
