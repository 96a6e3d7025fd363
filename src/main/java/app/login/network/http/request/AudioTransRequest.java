/*
 * Targets the audioTrans endpoint for one video order and sends the login token as a Bearer
 * header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class AudioTransRequest implements com.hjq.http.config.IRequestApi {
    public Integer teleVideoOrderId;

    /**
     * The token is read once, when the object is built, so a token stored later does not reach
     * this instance.
     */
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public AudioTransRequest setTeleVideoOrderId(Integer teleVideoOrderId) {
        this.teleVideoOrderId = teleVideoOrderId;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/videoOrder/audioTrans";
    }
}
