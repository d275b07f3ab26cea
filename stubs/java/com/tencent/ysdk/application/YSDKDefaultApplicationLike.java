package com.tencent.ysdk.application;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for YSDK's default application-like: it only logs the life cycle calls it gets.
 */
public class YSDKDefaultApplicationLike implements ApplicationLifeCycle {
    private static final String TAG = "YSDK";

    @Override
    public void attachBaseContext(Application application) {
        Log.d(TAG, "attachBaseContext " + application.getClass().getName());
    }

    @Override
    public void onCreate(Application application) {
        Log.d(TAG, "onCreate " + application.getClass().getName());
    }

    @Override
    public void onLowMemory(Application application) {
        Log.d(TAG, "onLowMemory " + application.getClass().getName());
    }
}
