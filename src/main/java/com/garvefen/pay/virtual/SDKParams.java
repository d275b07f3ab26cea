/*
 * Read-only view of the config properties plus the game's activity; only same-package code,
 * BCSDK.init, can set the activity.
 */
package com.garvefen.pay.virtual;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Properties;

/**
 * SDK参数：assets配置文件中的键值，以及游戏init时传入的Activity。缺少的键返回null。
 */
public class SDKParams {
    private final Properties values;
    private Activity activity;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }

    public Long getLong(String key) {
        String value = getString(key);
        // Empty counts as absent; text that is not a number makes Long.valueOf throw
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? null : Long.valueOf(value);
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Boolean.valueOf gives true only for "true" in any letter case, so "yes" reads as false.
        return TextUtils.isEmpty(value) ? null : Boolean.valueOf(value);
    }
}
