/*
 * Serializes any object to JSON through one shared Gson instance.
 */
package com.renvanex.ymnsdk.util.thridsdk;

import com.google.gson.Gson;

public class YmnGsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
