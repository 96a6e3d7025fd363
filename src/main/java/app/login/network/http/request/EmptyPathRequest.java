/*
 * Returns an empty api path, so the request goes to the base address alone.
 */
package app.login.network.http.request;

public final class EmptyPathRequest implements com.hjq.http.config.IRequestApi {

    @Override
    public String getApi() {
        return "";
    }
}
