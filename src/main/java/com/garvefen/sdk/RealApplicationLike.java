/*
 * Supplies the YSDK application-like object as a lazily built singleton, forwards each lifecycle
 * call to the YSDK default, and keeps the Application passed to attachBaseContext.
 */
package com.garvefen.sdk;

import android.annotation.SuppressLint;
import android.app.Application;

import com.tencent.ysdk.application.ApplicationLifeCycle;
import com.tencent.ysdk.application.YSDKDefaultApplicationLike;

@SuppressWarnings("unused")
public class RealApplicationLike extends YSDKDefaultApplicationLike {
    @SuppressLint("StaticFieldLeak")
    private static volatile Application realApplication;
    private static volatile ApplicationLifeCycle mApp;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * object, and the lock lets concurrent first callers create only one.
     */
    public static ApplicationLifeCycle getInstance() {
        if (mApp == null) {
            synchronized (RealApplicationLike.class) {
                if (mApp == null)
                    mApp = new RealApplicationLike();
            }
        }
        return mApp;
    }

    public void attachBaseContext(Application application) {
        super.attachBaseContext(application);
        realApplication = application;
    }

    public void onCreate(Application application) {
        super.onCreate(application);
    }

    public void onLowMemory(Application application) {
        super.onLowMemory(application);
    }
}
