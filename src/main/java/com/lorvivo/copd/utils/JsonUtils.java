/*
 * Turns objects into JSON text and back, as Preferences does for the stored user.
 */
package com.lorvivo.copd.utils;

import com.google.gson.Gson;

/**
 * JSON through Gson with the declared field names. Blank text, "null" and Void read as null.
 */
public class JsonUtils {
    /**
     * One Gson is reused for every call; it keeps no state between conversions.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (clazz == Void.class || json == null || json.trim().isEmpty() || json.trim().equals("null")) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
