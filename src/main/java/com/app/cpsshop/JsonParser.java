/*
 * Turns JSON text into an object of the given class through one Gson that a single shared instance
 * holds.
 */
package com.app.cpsshop;

import com.google.gson.Gson;

/**
 * The shop's JSON reader.
 */
public final class JsonParser {

    private static final JsonParser instance = new JsonParser();
    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
