/*
 * Holds an image File for the update/image endpoint. No token header is declared, and the setter
 * returns this.
 */
package app.login.network.http.request;

import java.io.File;

public final class UploadImageRequest implements com.hjq.http.config.IRequestApi {
    public File image;

    public UploadImageRequest setImage(File image) {
        this.image = image;
        return this;
    }

    @Override
    public String getApi() {
        return "update/image";
    }
}
