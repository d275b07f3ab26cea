package com.tencent.ysdk.application;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for YSDK's application class: it forwards attachBaseContext, onCreate and onLowMemory
 * to the ApplicationLifeCycle whose class name getApplicationLike() gives (its static getInstance()).
 */
public abstract class YSDKApplication extends Application {
    private ApplicationLifeCycle mLike;

    protected abstract String getApplicationLike();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            mLike = (ApplicationLifeCycle) Class.forName(getApplicationLike()).getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application like " + getApplicationLike(), e);
        }
        mLike.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLike.onCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mLike.onLowMemory(this);
    }
}
