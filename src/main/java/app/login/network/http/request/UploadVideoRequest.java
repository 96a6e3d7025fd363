package app.login.network.http.request;

import app.model.response.UserInfoConfig;

import java.io.File;

public class UploadVideoRequest implements d.o.d.j.b_2 {
    public File file;

    /**
     * Copied once at construction, so create a new request after the token changes.
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public UploadVideoRequest setFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public String b() {
        return "app/v1/tele/videoOrder/uploadVideo";
    }
}
