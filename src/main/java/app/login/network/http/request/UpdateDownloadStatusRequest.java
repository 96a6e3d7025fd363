/*
 * Sets the download status of one video order, naming the order and the new status, with the login
 * token sent as a Bearer header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class UpdateDownloadStatusRequest implements com.hjq.http.config.IRequestApi {
    /**
     * Both fields are Integer objects, so either stays null until its setter runs.
     */
    public Integer teleVideoOrderId;

    public Integer downloadStatus;

    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public UpdateDownloadStatusRequest setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
        return this;
    }

    public UpdateDownloadStatusRequest setTeleVideoOrderId(Integer teleVideoOrderId) {
        this.teleVideoOrderId = teleVideoOrderId;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/videoOrder/updateDownloadStatus";
    }
}
