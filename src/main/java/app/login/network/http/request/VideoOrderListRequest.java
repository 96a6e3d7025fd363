/*
 * Lists the user's video orders, sending only the login token as a Bearer header read when the
 * object is built.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VideoOrderListRequest implements com.hjq.http.config.IRequestApi {

    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getApi() {
        return "app/v1/tele/videoOrder/list";
    }
}
