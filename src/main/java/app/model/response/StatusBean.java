package app.model.response;

import lombok.Data;

/**
 * A reply that carries only {code, msg}; code 200 means done.
 */
@Data
public class StatusBean {

    public int code;
    public String msg;

    /** The reply's msg, under the name the feedback and order screens read. */
    public String getMessage() {
        return msg;
    }
}
