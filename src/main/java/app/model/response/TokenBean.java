package app.model.response;

import lombok.Data;

/**
 * Login reply: {code, msg, data: {token}}.
 */
@Data
public class TokenBean {

    public int code;
    public String msg;
    public TokenData data;

    /** The token in data, or null when the reply has none. */
    public String getToken() {
        return data == null ? null : data.getToken();
    }
}
