/*
 * Implements IUser by forwarding login, logout, exit and role reporting to the ThirdSDK singleton,
 * and reports which method names it supports and a fixed SDK type.
 */
package com.garvefen.pay;

import com.garvefen.pay.virtual.IUser;

import java.util.Arrays;

/**
 * 用户相关代理类，这里只要实现IUser中的方法即可
 *
 */
public class ThirdUser implements IUser {

    /**
     * 支持的用户方法，只需添加方法名
     */
    private final String[] supportedMethods = new String[]{
            "login", "logout", "gameAccount"
    };

    @Override
    public void login() {
        ThirdSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ThirdSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        ThirdSDK.getInstance().exit();
    }

    @Override
    public void gameAccount(String json) {
        ThirdSDK.getInstance().gameAccount(json);
    }

    @Override
    public void closeAccount() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Exact, case-sensitive match against supportedMethods, so exit and closeAccount return
        // false even though both are overridden here.
        return Arrays.asList(supportedMethods).contains(methodName);
    }

    /**
     * 渠道号
     */
    @Override
    public String getSDKType() {
        return "7";
    }
}
