package app.login.network.http.request;

import app.model.response.UserInfoConfig;

/**
 * No order id field, only the token and a fixed path.
 */
public class VideoWordRequest implements d.o.d.j.b_2 {


    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String b() {
        return "app/v1/tele/videoOrder/getVideoWord";
    }
}
