/*
 * Targets the deleteUser endpoint with a confirmText field. The login token goes as a Bearer
 * header, taken from UserInfoConfig when the object is created.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public final class DeleteUserRequest implements com.hjq.http.config.IRequestApi {
    public String confirmText;
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public DeleteUserRequest setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/user/deleteUser";
    }
}
