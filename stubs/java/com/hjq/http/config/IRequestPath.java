// Stand-in for EasyHttp's IRequestPath (not served): a path put between host and api.
package com.hjq.http.config;

public interface IRequestPath {
    String getPath();
}
