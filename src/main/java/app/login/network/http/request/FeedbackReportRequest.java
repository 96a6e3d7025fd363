/*
 * Gathers a feedback report made of app, device and contact details plus the message text and a
 * tag. The fields are filled in through setters that each return this, so one chain can set them
 * all. No Authorization header is declared.
 */
package app.login.network.http.request;

public final class FeedbackReportRequest implements com.hjq.http.config.IRequestApi {
    public String appPkg;
    /**
     * appVersionCode is a String here, while PointsSignListRequest holds the same name as an
     * Integer.
     */
    public String appVersionCode;
    public String content;
    public String deviceModel;
    public String deviceOsVersion;
    public String deviceUuid;
    public String email;
    public String phoneNumber;
    public String projectName;
    /**
     * deviceOsType and tagType are ints, so they go out as 0 when never set, while unset String
     * fields stay null.
     */
    public int deviceOsType;
    public int tagType;

    public FeedbackReportRequest setAppPkg(String appPkg) {
        this.appPkg = appPkg;
        return this;
    }

    public FeedbackReportRequest setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
        return this;
    }

    public FeedbackReportRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedbackReportRequest setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public FeedbackReportRequest setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
        return this;
    }

    public FeedbackReportRequest setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public FeedbackReportRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public FeedbackReportRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public FeedbackReportRequest setProjectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    public FeedbackReportRequest setDeviceOsType(int deviceOsType) {
        this.deviceOsType = deviceOsType;
        return this;
    }

    public FeedbackReportRequest setTagType(int tagType) {
        this.tagType = tagType;
        return this;
    }

    @Override
    public String getApi() {
        // The path begins with a slash, unlike most endpoints in this package.
        return "/open/app/v1/feedback/reportFeedbackRecord";
    }

}
