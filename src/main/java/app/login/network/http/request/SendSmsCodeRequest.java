/*
 * Asks the sendSmsCode endpoint to send a code to the given phone number. It declares no token
 * header.
 */
package app.login.network.http.request;

public class SendSmsCodeRequest implements com.hjq.http.config.IRequestApi {
    public String phoneNumber;

    public SendSmsCodeRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override
    public String getApi() {
        return "open/app/v1/tele/sendSmsCode";
    }
}
