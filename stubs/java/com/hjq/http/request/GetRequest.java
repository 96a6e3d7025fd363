// Stand-in for EasyHttp's GetRequest (not served): the parameters go into the query string.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    void build(Request.Builder builder, String url, Map<String, Object> params) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        params.forEach((key, value) -> query.addQueryParameter(key, String.valueOf(value)));
        builder.url(query.build()).get();
    }
}
