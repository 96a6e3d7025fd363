/*
 * Carries a phone number, its verification code and the new password for the user/password
 * endpoint, with no token header. Each setter returns this, so the calls can be chained.
 */
package app.login.network.http.request;

public final class ResetPasswordRequest implements com.hjq.http.config.IRequestApi {
    public String phone;
    public String code;
    public String password;

    public ResetPasswordRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public ResetPasswordRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public ResetPasswordRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/password";
    }

}
