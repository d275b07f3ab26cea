package com.tencent.ysdk.application;

import android.app.Application;

/**
 * Stand-in for YSDK's application life cycle type: the calls YSDKApplication forwards.
 */
public interface ApplicationLifeCycle {
    void attachBaseContext(Application application);

    void onCreate(Application application);

    void onLowMemory(Application application);
}
