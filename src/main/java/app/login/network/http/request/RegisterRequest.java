/*
 * Carries a phone number, the code sent to it and a chosen password for the user/register
 * endpoint. Each setter returns this, and no token header is declared.
 */
package app.login.network.http.request;

public final class RegisterRequest implements com.hjq.http.config.IRequestApi {
    public String code;
    public String phone;
    public String password;

    public RegisterRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public RegisterRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public RegisterRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/register";
    }
}
