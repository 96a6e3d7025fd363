/*
 * Targets the getVideoWord endpoint with no parameters, sending only the login token as a Bearer
 * header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class VideoWordRequest implements com.hjq.http.config.IRequestApi {


    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    @Override
    public String getApi() {
        return "app/v1/tele/videoOrder/getVideoWord";
    }
}
