package app.login.network.http.request;

/**
 * The field is phone here, while SendSmsCodeRequest names it phoneNumber.
 */
public final class SmsCodeRequest implements d.o.d.j.b_2 {
    public String phone;

    public SmsCodeRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String b() {
        return "code/get";
    }
}
