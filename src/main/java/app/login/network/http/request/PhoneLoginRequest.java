/*
 * Carries a phone number and its SMS code to the phoneLogin endpoint, without a token header. Both
 * setters return this for chaining.
 */
package app.login.network.http.request;

public class PhoneLoginRequest implements com.hjq.http.config.IRequestApi  {
    public String phoneNumber;
    public String smsCode;

    public PhoneLoginRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public PhoneLoginRequest setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    @Override
    public String getApi() {
        return "open/app/v1/tele/phoneLogin";
    }
}
