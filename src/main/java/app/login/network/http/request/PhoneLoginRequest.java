package app.login.network.http.request;

/**
 * No Authorization field. phoneNumber and smsCode stay null until set.
 */
public class PhoneLoginRequest implements d.o.d.j.b_2  {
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
    public String b() {
        return "open/app/v1/tele/phoneLogin";
    }
}
