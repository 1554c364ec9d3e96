package com.valsatia.aggrateapp.utils;

import com.google.gson.Gson;

/**
 * One Gson for the whole app.
 */
public class JSONUtil {
    private static final Gson gson = new Gson();

    public static Gson getInstance() {
        return gson;
    }
}
