/*
 * Final holder of one public token string, read through getToken; no setter is defined, so writes
 * go through the public field.
 */
package app.model.response;

final public class TokenData {

    public String token;

    public String getToken() {
        return token;
    }

}
