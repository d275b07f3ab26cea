/*
 * Wraps one private SharedPreferences file behind a process-wide singleton, storing a JSON splash
 * bean plus two boolean flags. The splash bean key has the current versionName appended, so a new
 * build reads a different key and gets null until it saves its own.
 */
package com.garvefen.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garvefen.sdk.util.GsonUtil;
import com.google.gson.Gson;

/**
 * 偏好设置
 *
 */
public class PreferencesUtil {

    private static final String PREFERENCE_NAME = "PREFERENCE_GARVEFEN";

    private final SharedPreferences sp;
    private static PreferencesUtil instance;
    private static final String SPLASH_BEAN = "splash_bean";
    private static final String AGREE_FIRST = "agree_first";
    private static final String ANNOUNCE_STATUS = "announce_status";

    private PreferencesUtil(Context context) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context opens the preferences; later calls return that same instance and
     * ignore their context.
     */
    public static PreferencesUtil getInstance(Context context) {
        if (instance == null) instance = new PreferencesUtil(context);
        return instance;
    }

    public SplashBean getSplashBean(Context context) {
        SplashBean data = null;
        if (sp == null) return null;
        // Any exception from the version lookup or the JSON parsing yields null instead of
        // propagating, so callers must handle null.
        try {
            // 拼接应用版本号，每个版本单独缓存
            data = GsonUtil.json2Bean(sp.getString(SPLASH_BEAN + getAppVersionName(context), ""), SplashBean.class);
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    /**
     * Caches the bean under the same per-version key that getSplashBean reads.
     */
    public void saveSplashBean(Context context, SplashBean bean) {
        // Writes with apply(), so this instance sees the value at once while the disk write
        // happens later.
        sp.edit().putString(SPLASH_BEAN + getAppVersionName(context), new Gson().toJson(bean)).apply();
    }

    /**
     * False until setAgreeFirst has been called; no method here resets it.
     */
    public boolean isAgreeFirst() {
        return sp.getBoolean(AGREE_FIRST, false);
    }

    public void setAgreeFirst() {
        sp.edit().putBoolean(AGREE_FIRST, true).apply();
    }

    /**
     * Only ever writes true; no method here clears the flag.
     */
    public void setAnnounceStatus() {
        sp.edit().putBoolean(ANNOUNCE_STATUS, true).apply();
    }

    /**
     * Falls back to "1.0" when the lookup fails.
     */
    synchronized String getAppVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 asks for the basic PackageInfo; a missing package or any other failure falls
            // through to the default below.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0";
    }
}
