/*
 * Names one video order to delete by its id and sends the current login token as a Bearer header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class DeleteVideoOrderRequest implements com.hjq.http.config.IRequestApi {
    /**
     * This is an Integer, so it stays null rather than 0 until it is set.
     */
    public Integer teleVideoOrderId;

    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public DeleteVideoOrderRequest setTeleVideoOrderId(Integer teleVideoOrderId) {
        this.teleVideoOrderId = teleVideoOrderId;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/videoOrder/delTeleVideoOrder";
    }
}
