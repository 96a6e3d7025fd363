/*
 * Carries a phone number and password for the user/login endpoint. It declares no token header,
 * and both setters return this.
 */
package app.login.network.http.request;

public final class PasswordLoginRequest implements com.hjq.http.config.IRequestApi {
    public String phone;
    public String password;

    public PasswordLoginRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public PasswordLoginRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/login";
    }
}
