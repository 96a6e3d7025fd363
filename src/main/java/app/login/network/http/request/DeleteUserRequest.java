package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public final class DeleteUserRequest implements d.o.d.j.b_2 {
    /**
     * Stays null unless setConfirmText is called.
     */
    public String confirmText;
    /**
     * The token is taken at construction.
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public DeleteUserRequest setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    public String b() {
        return "app/v1/tele/user/deleteUser";
    }
}
