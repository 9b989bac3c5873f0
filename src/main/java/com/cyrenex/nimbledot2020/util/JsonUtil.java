/*
 * Turns any object into a JSON string through one shared Gson instance.
 */
package com.cyrenex.nimbledot2020.util;

import com.google.gson.Gson;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }
}
