// Stand-in for EasyHttp's IRequestHost (not served): a host that replaces EasyConfig's server.
package com.hjq.http.config;

public interface IRequestHost {
    String getHost();
}
