/*
 * Application entry that names RealApplicationLike by string for the YSDK base, then runs
 * SDKHelper.appOnCreate after the base onCreate.
 */
package com.garvefen.sdk;

import com.tencent.ysdk.application.YSDKApplication;

public class SDKApplication extends YSDKApplication {

    @Override
    protected String getApplicationLike() {
        return "com.garvefen.sdk.RealApplicationLike";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKHelper.appOnCreate(this);
    }
}
