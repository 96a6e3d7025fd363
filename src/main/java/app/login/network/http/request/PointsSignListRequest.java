package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class PointsSignListRequest implements d.o.d.j.b_2 {
    public String appPkg;
    /**
     * Integer, so it stays null if unset. FeedbackReportRequest keeps this as a String.
     */
    public Integer appVersionCode;
    /**
     * The token is fixed at construction.
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public PointsSignListRequest setAppPkg(String appPkg) {
        this.appPkg = appPkg;
        return this;
    }

    public PointsSignListRequest setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    @Override
    public String b() {
        return "app/v1/tele/pointsSign/list";
    }
}
