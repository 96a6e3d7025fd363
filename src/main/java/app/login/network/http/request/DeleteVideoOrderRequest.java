package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class DeleteVideoOrderRequest implements d.o.d.j.b_2 {
    /**
     * Integer, so it stays null until set.
     */
    public Integer teleVideoOrderId;

    /**
     * The token is fixed when the request is constructed.
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public DeleteVideoOrderRequest setTeleVideoOrderId(Integer teleVideoOrderId) {
        this.teleVideoOrderId = teleVideoOrderId;
        return this;
    }

    @Override
    public String b() {
        return "app/v1/tele/videoOrder/delTeleVideoOrder";
    }
}
