package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class ResourcePrepaidPayRequest implements d.o.d.j.b_2 {

    /**
     * Stays 0 if never set.
     */
    public int resResourcePackageId;

    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public ResourcePrepaidPayRequest setResResourcePackageId(int resResourcePackageId) {
        this.resResourcePackageId = resResourcePackageId;
        return this;
    }

    /**
     * Begins with a slash, unlike the VIP prepaid path.
     */
    @Override
    public String b() {
        return "/app/v1/tele/resource/generatePrepaidPayTrade";
    }
}
