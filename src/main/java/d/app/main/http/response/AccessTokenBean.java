package d.app.main.http.response;

import lombok.Data;

/**
 * Baidu OAuth token reply, also kept as JSON in the cache under "token".
 */
@Data
public class AccessTokenBean {

    public String access_token;
    public String refresh_token;
    /** Lifetime in seconds. */
    public long expires_in;
    public String scope;
    public String session_key;
    public String session_secret;
}
