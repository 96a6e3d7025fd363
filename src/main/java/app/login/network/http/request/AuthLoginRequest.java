/*
 * Carries the two auth type codes and a data string for the authLogin endpoint. Unlike the
 * token-bearing requests here, it declares no Authorization header.
 */
package app.login.network.http.request;

public class AuthLoginRequest implements com.hjq.http.config.IRequestApi {
    //用户授权登录类型
    public int authModeType;
    //授权平台类型
    public int authType;
    //交互参数
    public String data;


    public AuthLoginRequest setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Both type fields are ints and default to 0 if not set.
     */
    public AuthLoginRequest setAuthType(int authType) {
        this.authType = authType;
        return this;
    }

    public AuthLoginRequest setAuthModeType(int authModeType) {
        this.authModeType = authModeType;
        return this;
    }

    @Override
    public String getApi() {
        return "open/app/v1/tele/authLogin";
    }
}
