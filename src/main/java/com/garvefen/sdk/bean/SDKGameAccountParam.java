/*
 * Gson target for the role JSON passed to gameAccount; role_level is a long, and ThirdSDKTest
 * sends it as the string "12", which Gson accepts.
 */
package com.garvefen.sdk.bean;

/**
 * 游戏角色信息，由游戏以json传入
 */
public class SDKGameAccountParam {
    private String server_name;
    private String role_id;
    private String role_name;
    private long role_level;

    public String getServer_name() {
        return server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public long getRole_level() {
        return role_level;
    }
}
