/*
 * Results returned to the game; ThirdSDKTest sees init code 8, login 1, logout 3, and pay 5 on
 * success or 6 on failure.
 */
package com.garvefen.pay.virtual;

import java.util.Map;

/**
 * 游戏侧回调
 */
public interface ISDKListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, Map<String, String> data);

    void onLogoutResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onExitResult();
}
