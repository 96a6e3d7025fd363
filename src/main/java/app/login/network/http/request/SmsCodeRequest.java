/*
 * Sends a phone number to the code/get endpoint, with no token header and a chained setter.
 */
package app.login.network.http.request;

public final class SmsCodeRequest implements com.hjq.http.config.IRequestApi {
    public String phone;

    public SmsCodeRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "code/get";
    }
}
