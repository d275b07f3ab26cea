/*
 * One shared Gson turns JSON text into the given class; malformed JSON throws JsonSyntaxException,
 * which OkHttpUtils reports through onError.
 */
package com.garvefen.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Empty text gives null.
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) return null;
        return GSON.fromJson(json, clazz);
    }
}
