/*
 * Reads the SDK's settings from two places: the properties file in assets and the manifest's
 * application meta-data. Nothing is cached, so every lookup reopens the file or queries the
 * package manager again.
 */
package com.garvefen.pay.virtual.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKTools {
    /**
     * The one properties file in the app's assets that holds the SDK params.
     */
    public static final String CONFIG_FILE = "garvefen_config.properties";

    /**
     * Reads the whole config file; a missing file gives no keys.
     */
    public static Properties getAssetPropConfig(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            // On failure the caller still gets a Properties object, never null.
            LOG.e("SDKTools", "no " + CONFIG_FILE + ": " + e.getMessage());
        }
        return properties;
    }

    public static String getAssetConfigs(Context context, String key) {
        return getAssetPropConfig(context).getProperty(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package cannot be found; callers treat null as no meta-data.
            return null;
        }
    }

    /**
     * The meta-data value as text, or null when it is absent.
     */
    public static String getMetaValue(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // Bundle.get returns any type, and String.valueOf turns an int 7 into "7".
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? null : String.valueOf(value);
    }

    public static int getMetaIntValue(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt gives 0 for an absent key and also for a value that is not an int, such as
        // the string "7".
        return metaData == null ? 0 : metaData.getInt(name);
    }
}
