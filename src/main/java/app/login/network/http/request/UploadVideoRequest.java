/*
 * Holds a video File for the uploadVideo endpoint and sends the login token as a Bearer header,
 * read when the object is built.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

import java.io.File;

public class UploadVideoRequest implements com.hjq.http.config.IRequestApi {
    public File file;

    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public UploadVideoRequest setFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/videoOrder/uploadVideo";
    }
}
