/*
 * Starts a prepaid trade for one resource package, chosen by its id, with the login token sent as
 * a Bearer header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class ResourcePrepaidPayRequest implements com.hjq.http.config.IRequestApi {

    public int resResourcePackageId;

    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public ResourcePrepaidPayRequest setResResourcePackageId(int resResourcePackageId) {
        this.resResourcePackageId = resResourcePackageId;
        return this;
    }

    @Override
    public String getApi() {
        // This path starts with a slash, unlike the VIP version.
        return "/app/v1/tele/resource/generatePrepaidPayTrade";
    }
}
