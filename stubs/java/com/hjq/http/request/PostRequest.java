// Stand-in for EasyHttp's PostRequest (not served): a JSON body, or multipart form data when a parameter is a File.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    void build(Request.Builder builder, String url, Map<String, Object> params) {
        RequestBody body;
        if (params.values().stream().anyMatch(value -> value instanceof File)) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            params.forEach((key, value) -> {
                if (value instanceof File) {
                    File file = (File) value;
                    form.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
                } else {
                    form.addFormDataPart(key, String.valueOf(value));
                }
            });
            body = form.build();
        } else {
            body = RequestBody.create(GSON.toJson(params), MediaType.get("application/json; charset=utf-8"));
        }
        builder.url(url).post(body);
    }
}
