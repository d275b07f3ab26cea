package com.tencent.ysdk.module.user;

/**
 * Stand-in for YSDK's login result.
 */
public class UserLoginRet {
    public int flag;
    public String open_id;
    public int platform;
    private final String accessToken;
    private final int loginType;

    public UserLoginRet(int flag, String openId, int platform, String accessToken, int loginType) {
        this.flag = flag;
        this.open_id = openId;
        this.platform = platform;
        this.accessToken = accessToken;
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getLoginType() {
        return loginType;
    }
}
