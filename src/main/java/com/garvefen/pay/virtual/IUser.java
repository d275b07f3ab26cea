/*
 * The channel's user operations; isSupportMethod tells the game which of these method names the
 * channel handles.
 */
package com.garvefen.pay.virtual;

/**
 * 用户接口，游戏通过BCSDK.getUser()调用
 */
public interface IUser {
    void login();

    void logout();

    void exit();

    void gameAccount(String json);

    void closeAccount();

    boolean isSupportMethod(String methodName);

    String getSDKType();
}
