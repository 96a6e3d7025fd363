/*
 * Sends a phone number and the code entered for it to the code/checkout endpoint. Both setters
 * return this, so they can be chained.
 */
package app.login.network.http.request;

public final class CheckCodeRequest implements com.hjq.http.config.IRequestApi {
    public String phone;
    public String code;

    public CheckCodeRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public CheckCodeRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "code/checkout";
    }

}
