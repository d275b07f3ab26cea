/*
 * Receives YSDK's login and wakeup notifications once ThirdSDK.initSDK has registered the single
 * shared instance. Flag 0 hands the openid, platform and access token to ThirdSDK.loginSuccess.
 * The known error flags show a toast through loginError, and 3100, 3101 and 3104 log out through
 * ThirdSDK, which also reports the logout to the game. 3101 then reopens the login UI. In
 * OnWakeupNotify, every flag except 3302 ends in logout.
 */
package com.garvefen.pay;

import com.garvefen.pay.virtual.utils.LOG;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * 微信和QQ的登录回调
 *
 */
public class LoginListener implements UserListener {

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        switch (ret.flag) {
            //登录成功
            case 0:
                // The platform is passed as its numeric value turned into a string, so ThirdSDK
                // stores it under "platform" in the login data.
                ThirdSDK.getInstance().loginSuccess(ret.open_id, String.valueOf(ret.platform), ret.getAccessToken());
                //防沉迷
                if (ret.getLoginType() != 2) {
                    // Runs only when the login type is not 2; every other successful login starts
                    // YSDK's anti-addiction session.
                    YSDKApi.setAntiAddictGameStart();
                }
                break;
            // Flags 1001 to 2004 each map to their own message; these only log and toast, with no
            // logout or retry.
            case 1001:
                loginError("用户取消QQ授权，请重试~");
                break;
            case 1002:
                loginError("QQ登录失败，请重试~");
                break;
            case 1003:
                loginError("QQ登录异常，请重试~");
                break;
            case 1004:
                loginError("手机未安装手Q，请安装后重试~");
                break;
            case 1005:
                loginError("手机手Q版本太低，请升级后重试~");
                break;
            case 2000:
                loginError("手机未安装微信，请安装后重试~");
                break;
            case 2001:
                loginError("手机微信版本太低，请升级后重试~");
                break;
            case 2002:
                loginError("用户取消微信授权，请重试~");
                break;
            case 2003:
                loginError("用户拒绝了授权，请重试~");
                break;
            case 2004:
                loginError("微信登录失败，请重试~");
                break;
            case 3100:
                LOG.e(ThirdSDK.TAG, "OnLoginNotify()--------------->您尚未登录或者之前的登录已过期，请重试");
                // Unlike the error flags, this one shows no toast; it logs and then logs out,
                // which also reports the logout to the game listener.
                logout();
                break;
            case 3101:
                // The order is toast, then logout, then a new login UI, so the game sees a logout
                // result before the next login starts.
                loginError("您的关闭了实名认证，请重新登录~");
                //退出登录
                logout();
                //重新调出登录
                ThirdSDK.getInstance().login();
                break;
            case 3103:
                break;
            case 3104:
                logout();
                LOG.e(ThirdSDK.TAG, "OnLoginNotify()--------------->免登录校验失败");
                break;
            default:
                // Unlisted flags still reach the player with the raw flag appended, e.g. flag 9999
                // gives 登录失败：9999.
                loginError("登录失败：" + ret.flag);
                break;
        }
    }

    /**
     * Logs msg and shows it as a toast on the activity held in the SDK params.
     */
    private void loginError(String msg) {
        LOG.e(ThirdSDK.TAG, "loginError()--------------->" + msg);
        ThirdSDK.getInstance().onToast(msg);
    }

    private void logout() {
        ThirdSDK.getInstance().logout();
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }

    /**
     * 唤醒登录结果回调
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        LOG.e(ThirdSDK.TAG, "OnWakeupNotify()--------------->" + ret.flag);
        // Only 3302 keeps the current session; every other wakeup flag, including 3301 and 3303,
        // ends in logout.
        if (ret.flag == 3302) {
            LOG.e(ThirdSDK.TAG, "OnWakeupNotify()--------------->拉起的账号登录");
        } else if (ret.flag == 3303) {
            logout();
        } else if (ret.flag == 3301) {
            logout();
        } else {
            logout();
        }
    }

}
