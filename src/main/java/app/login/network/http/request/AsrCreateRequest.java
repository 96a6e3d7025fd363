/*
 * Builds a create call to a fixed external host. The setters fill the public fields, and getPath
 * puts the access token in the query string. getApi returns an empty string, so the host and path
 * alone form the address.
 */
package app.login.network.http.request;

public class AsrCreateRequest implements com.hjq.http.config.IRequestHost, com.hjq.http.config.IRequestPath, com.hjq.http.config.IRequestApi {


    public String access_token;
    public String format;
    /**
     * rate and pid are ints, so they stay 0 unless their setters are called.
     */
    public int rate;
    public int pid;
    public String speech_url;


    public AsrCreateRequest setAccessToken(String accessToken) {
        access_token = accessToken;
        return this;
    }

    public AsrCreateRequest setFormat(String format) {
        this.format = format;
        return this;
    }


    public AsrCreateRequest setSpeechUrl(String speechUrl) {
        speech_url = speechUrl;
        return this;
    }

    @Override
    public String getPath() {
        return "rpc/2.0/aasr/v1/create?access_token=" + access_token;
    }

    @Override
    public String getApi() {
        return "";
    }

    public AsrCreateRequest setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public AsrCreateRequest setRate(int rate) {
        this.rate = rate;
        return this;
    }

    @Override
    public String getHost() {
        return "https://aip.baidubce.com/";
    }
}
