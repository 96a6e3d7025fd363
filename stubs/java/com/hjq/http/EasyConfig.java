// Stand-in for EasyHttp's EasyConfig (not served): the OkHttp client, server host and global headers.
package com.hjq.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {
    private static EasyConfig sConfig;

    public final OkHttpClient client;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public String server;
    public boolean logEnabled;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) throw new IllegalStateException("EasyConfig.with(...).into() was not called");
        return sConfig;
    }

    public EasyConfig setServer(String host) {
        server = host;
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public EasyConfig addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void into() {
        sConfig = this;
    }
}
