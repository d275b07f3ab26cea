/*
 * A single process-wide BCSDK holds the SDK params, the game's listener, the channel's user object
 * and the channel's activity callback. setSDKParams must run before init, because init writes the
 * activity into those params; init then makes fresh ThirdInit and ThirdUser objects and starts the
 * channel's init, whose result reaches the stored listener.
 */
package com.garvefen.pay.virtual;

import android.app.Activity;
import android.content.Intent;

import com.garvefen.pay.ThirdInit;
import com.garvefen.pay.ThirdUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的入口：init、getUser、onActivityResult
 */
public class BCSDK {
    private static BCSDK instance;
    private SDKParams mSDKParams;
    private ISDKListener mListener;
    private IActivityListener mActivityCallback;
    private IUser mUser;

    public static BCSDK getInstance() {
        if (instance == null) instance = new BCSDK();
        return instance;
    }

    /**
     * Keeps the game's activity and listener, then runs the channel's init, which reports
     * onInitResult to the listener.
     */
    public void init(Activity activity, ISDKListener listener) {
        mSDKParams.setActivity(activity);
        mListener = listener;
        IInit init = new ThirdInit();
        // Each init replaces the user object, so getUser gives null until the first init.
        mUser = new ThirdUser();
        init.initSDK();
    }

    public IUser getUser() {
        return mUser;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no callback registered the result is dropped.
        if (mActivityCallback != null) mActivityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public SDKParams getSDKParams() {
        return mSDKParams;
    }

    public void setSDKParams(SDKParams params) {
        mSDKParams = params;
    }

    public ISDKListener getListener() {
        return mListener;
    }

    public void setActivityCallback(IActivityListener callback) {
        mActivityCallback = callback;
    }

    /**
     * Each call makes a new map, e.g. ("open-1", "token-1") gives openId=open-1 and token=token-1.
     */
    public Map<String, String> getLoginSuccessData(String openId, String token) {
        Map<String, String> data = new HashMap<>();
        data.put("openId", openId);
        data.put("token", token);
        return data;
    }
}
