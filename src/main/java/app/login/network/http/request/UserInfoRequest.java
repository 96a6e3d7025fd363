/*
 * Names the user/info endpoint, with no parameters or token header.
 */
package app.login.network.http.request;

public final class UserInfoRequest implements com.hjq.http.config.IRequestApi {
    @Override
    public String getApi() {
        return "user/info";
    }
}
