// Stand-in for EasyHttp's IRequestApi (not served): the request's api, appended to host and path.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
