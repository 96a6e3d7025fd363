/*
 * Describes a token request to a fixed external host. The setters fill three public fields in a
 * chain. getHost, getPath and getApi together give the address, with getApi turning the fields
 * into the query string.
 */
package app.login.network.http.request;

public class AccessTokenRequest implements com.hjq.http.config.IRequestHost, com.hjq.http.config.IRequestPath, com.hjq.http.config.IRequestApi {
    public String grant_type;
    public String client_id;
    public String client_secret;

    public AccessTokenRequest setClientId(String clientId) {
        client_id = clientId;
        return this;
    }

    @Override
    public String getApi() {
        // The fields are joined as they stand, so a field that was never set appears as the text
        // null.
        return "?grant_type=" + grant_type + "&client_id=" + client_id + "&client_secret=" + client_secret;
    }

    public AccessTokenRequest setGrantType(String grantType) {
        grant_type = grantType;
        return this;
    }

    public AccessTokenRequest setClientSecret(String clientSecret) {
        client_secret = clientSecret;
        return this;
    }

    @Override
    public String getHost() {
        return "https://aip.baidubce.com/";
    }

    @Override
    public String getPath() {
        return "oauth/2.0/token";
    }
}
