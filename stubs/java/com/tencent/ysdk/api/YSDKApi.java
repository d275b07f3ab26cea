package com.tencent.ysdk.api;

import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

/**
 * Stand-in for Tencent's YSDK sign-in and pay API: no account or pay service is reached.
 * loginWithUi answers with the account a caller set with setLoginAccount, and answers nothing
 * when none is set; kickOut sends the kick-out event to the last login callback. buyGoods answers
 * unpaid (payState 1, cancelled) unless setPayResult set another answer. The calls that only
 * report log what they got. lastLoginConfig, lastPayItem and lastAppResData keep what the last
 * login UI and purchase were asked with.
 */
public final class YSDKApi {
    private static final String TAG = "YSDK";
    private static UserLoginRet sAccount;
    private static PayRet sPayResult;
    private static SimpleYsdkLoginCallback sLoginCallback;
    public static YsdkLoginConfig lastLoginConfig;
    public static PayItem lastPayItem;
    public static byte[] lastAppResData;

    private YSDKApi() {
    }

    public static void setLoginAccount(UserLoginRet account) {
        sAccount = account;
    }

    public static void setPayResult(PayRet result) {
        sPayResult = result;
    }

    public static void init() {
        Log.d(TAG, "init");
    }

    /**
     * The listener is not kept, so this stub never calls it, unlike YSDK, which sends it login and
     * wakeup notices.
     */
    public static void setUserListener(UserListener listener) {
        Log.d(TAG, "setUserListener " + listener.getClass().getName());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
    }

    /**
     * The callback runs before this returns, not after the user finishes a login UI as in YSDK.
     */
    public static void loginWithUi(YsdkLoginConfig config, SimpleYsdkLoginCallback callback) {
        Log.d(TAG, "loginWithUi " + config + (sAccount == null ? ": no account signed in" : ": " + sAccount.open_id));
        lastLoginConfig = config;
        sLoginCallback = callback;
        if (sAccount != null) {
            callback.onYsdkLoginSuccess(sAccount, () -> Log.d(TAG, "onGameLoginSuccess"));
        }
    }

    public static void kickOut() {
        if (sLoginCallback != null) sLoginCallback.onYsdkLoginKickOut(sAccount);
    }

    /**
     * sAccount stays set, so a later loginWithUi signs in again with the same account, unlike a
     * YSDK logout.
     */
    public static void logout() {
        Log.d(TAG, "logout");
    }

    public static void setAntiAddictGameStart() {
        Log.d(TAG, "setAntiAddictGameStart");
    }

    public static void reportGameRoleInfo(String zoneId, String serverName, String roleId, String roleName,
                                          long createTime, long level, long levelTime, HashMap<String, String> ext) {
        Log.d(TAG, "reportGameRoleInfo zone=" + zoneId + " server=" + serverName + " roleId=" + roleId
                + " roleName=" + roleName + " createTime=" + createTime + " level=" + level
                + " levelTime=" + levelTime + " ext=" + ext);
    }

    /**
     * canChange, appKey and midasExt are ignored in this stub.
     */
    public static void buyGoods(boolean canChange, String zoneId, PayItem item, String appKey, byte[] appResData,
                                String midasExt, String ysdkExt, PayListener listener) {
        Log.d(TAG, "buyGoods zone=" + zoneId + " id=" + item.id + " price=" + item.price + " num=" + item.num
                + " appResData=" + appResData.length + " bytes ext=" + ysdkExt);
        lastPayItem = item;
        lastAppResData = appResData;
        listener.OnPayNotify(sPayResult != null ? sPayResult : new PayRet(0, 0, 1));
    }
}
