package app.model.response;

/**
 * There is no setter, so token is written only through its public field.
 */
final public class TokenBean2 {

    public String token;

    public String getToken() {
        return token;
    }

}
