package com.tencent.ysdk.framework.login;

/**
 * Stand-in for YSDK's login controller: the game tells it that its own login finished.
 */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
