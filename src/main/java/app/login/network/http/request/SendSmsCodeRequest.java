package app.login.network.http.request;

/**
 * The field is phoneNumber here, but phone in SmsCodeRequest.
 */
public class SendSmsCodeRequest implements d.o.d.j.b_2 {
    public String phoneNumber;

    public SendSmsCodeRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override
    public String b() {
        return "open/app/v1/tele/sendSmsCode";
    }
}
