/*
 * Carries the phone number and two code fields, code and preCode, for the user/phone endpoint.
 * Each setter returns this, so the calls can be chained.
 */
package app.login.network.http.request;

public final class ChangePhoneRequest implements com.hjq.http.config.IRequestApi {
    public String phone;
    public String code;
    public String preCode;

    public ChangePhoneRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public ChangePhoneRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ChangePhoneRequest setPreCode(String preCode) {
        this.preCode = preCode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/phone";
    }
}
