package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class AudioTransRequest implements d.o.d.j.b_2 {
    public Integer teleVideoOrderId;

    /**
     * Fixed at construction, so later token changes are not seen. A null token gives "Bearer
     * null".
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public AudioTransRequest setTeleVideoOrderId(Integer teleVideoOrderId) {
        this.teleVideoOrderId = teleVideoOrderId;
        return this;
    }

    @Override
    public String b() {
        return "app/v1/tele/videoOrder/audioTrans";
    }
}
