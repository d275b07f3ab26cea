/*
 * Bridges the game-facing BCSDK layer to Tencent's YSDK for init, login, logout, payment, role
 * reporting and exit. initSDK must run first. It captures the BCSDK listener, starts YSDK,
 * registers the shared LoginListener and hooks activity results. Every later result goes back
 * through that listener as a numeric code plus data, and is dropped if the listener was null at
 * init. Login results arrive through LoginListener or through the loginWithUi callback, and both
 * end in loginSuccess. pay stores the order id in a field that the pay listener reads when YSDK
 * reports success.
 */
package com.garvefen.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.IActivityListener;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.pay.virtual.utils.LOG;
import com.garvefen.pay.virtual.utils.SDKTools;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.util.ToastUtil;
import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.SimpleYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 渠道SDK对接：初始化、登录、支付、角色上报
 */
public class ThirdSDK {
    /**
     * Also used as the log tag by LoginListener.
     */
    public static final String TAG = ThirdSDK.class.getSimpleName();
    private static ThirdSDK instance;
    private ISDKListener mListener;
    /**
     * A single listener shared by every ThirdSDK instance and registered with YSDK in initSDK.
     */
    private static final LoginListener mLoginListener = new LoginListener();
    /**
     * Built lazily by getLoginConfig and then reused for every later login.
     */
    private YsdkLoginConfig mLoginConfig;
    //是否横屏
    private static final String LANDSCAPE = "landscape";
    //隐私协议地址
    private static final String INDEX = "index";
    //用户协议地址
    private static final String AGREEMENT = "agreement";
    /**
     * Set by pay and read by the pay listener on success, so a success notification reports the
     * order id of the most recent pay call.
     */
    private String mOrderId;

    /**
     * The same zone is sent with purchases and with role reports.
     */
    private static final String ZONE_ID = "1";

    /**
     * Created on the first call and reused; it holds no context of its own.
     */
    public static ThirdSDK getInstance() {
        if (instance == null) instance = new ThirdSDK();
        return instance;
    }

    /**
     * The activity comes from BCSDK's current SDK params and is used for toasts, package lookups
     * and the login UI.
     */
    private Activity getActivity() {
        return getSDKParams().getActivity();
    }

    private SDKParams getSDKParams() {
        return BCSDK.getInstance().getSDKParams();
    }

    /**
     * Must run before login and pay, because mListener is assigned only here; code 8 is reported
     * once YSDK init and listener registration are done.
     */
    public void initSDK() {
        mListener = BCSDK.getInstance().getListener();
        YSDKApi.init();
        YSDKApi.setUserListener(mLoginListener);
        if (mListener != null) {
            mListener.onInitResult(8, "");
        }
        BCSDK.getInstance().setActivityCallback(new IActivityListener() {

            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            // Of all these lifecycle hooks only this one does work: it forwards activity results
            // to YSDK.
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LOG.e(TAG, "onActivityResult--> requestCode=" + requestCode + " resultCode=" + resultCode);
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }
        });
    }

    /**
     * Used by LoginListener to show login errors to the player.
     */
    public void onToast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    /**
     * 登录成功
     *
     * @param openId
     * @param data   访问令牌
     */
    public void loginSuccess(String openId, String platform, String data) {
        LOG.d(TAG, "loginSuccess()--------------->");
        // BCSDK builds the base login map from the openid and access token; the platform is added
        // on top before the map reaches the game with code 1.
        Map<String, String> userData = BCSDK.getInstance().getLoginSuccessData(openId, data);
        userData.put("platform", platform);
        if (mListener != null)
            mListener.onLoginResult(1, userData);
    }

    /**
     * Returns the cached config when one exists, so privacy links and orientation are read only on
     * the first login.
     */
    private YsdkLoginConfig getLoginConfig() {
        if (mLoginConfig != null) return mLoginConfig;
        Map<String, String> privacyInfo = new HashMap<>();
        String index = getSDKParams().getString(INDEX);
        String agreement = getSDKParams().getString(AGREEMENT);
        // With no separate privacy URL, one combined entry is shown. Its link is the cached splash
        // bean's agreement when one is stored, and otherwise the agreement from the SDK params.
        if (TextUtils.isEmpty(index)) {
            SplashBean splashBean = PreferencesUtil.getInstance(getActivity()).getSplashBean(getActivity());
            if (splashBean != null) {
                agreement = splashBean.getAgreement();
            }
            privacyInfo.put("《用户注册协议和隐私政策》", agreement);
        } else {
            // When both URLs are present, each gets its own titled entry.
            privacyInfo.put("《用户注册协议》", agreement);
            privacyInfo.put("《隐私政策》", index);
        }
        Boolean isLandscape = getSDKParams().getBoolean(LANDSCAPE);
        YsdkLoginConfig.YsdkLoginUiOrientation uiOrientation;
        // A missing landscape param counts as portrait, so only an explicit true selects
        // landscape.
        if (isLandscape != null && isLandscape) {
            uiOrientation = YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE;
        } else {
            uiOrientation = YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT;
        }
        // The coupon view is tied to the current activity's class, auto login is on and QQ and
        // WeChat are offered. The close button and YSDK's own failure toasts are turned off, so
        // login error toasts come from LoginListener.
        mLoginConfig = new YsdkLoginConfig.Builder()
                .configCouponViewShownInActivityClassName(getActivity().getClass().getName())
                .configYsdkAutoLogin(true)
                .configLoginPlatform(ePlatform.QQ, ePlatform.WX)
                .configPrivacyInfo(privacyInfo)
                .configShowCloseButton(false)
                .configShowLoginFailToast(false)
                .configLoginUiOrientation(uiOrientation)
                .create();
        return mLoginConfig;
    }

    /**
     * 调出登录
     */
    public void login() {
        LOG.d(TAG, "login()--------------->");
        // On success the callback reports to the game and then tells YSDK that the game-side login
        // has finished; a kick-out event logs out.
        YSDKApi.loginWithUi(getLoginConfig(), new SimpleYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController iYsdkLoginController) {
                loginSuccess(userLoginRet.open_id, String.valueOf(userLoginRet.platform), userLoginRet.getAccessToken());
                //通知SDK游戏侧登录流程已完成
                iYsdkLoginController.onGameLoginSuccess();
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet userLoginRet) {
                // 发生了踢账号事件
                logout();
            }
        });
    }

    /**
     * 注销
     */
    public void logout() {
        LOG.d(TAG, "logout()--------------->");
        // Logs out of YSDK first, then reports code 3 to the game; LoginListener and the pay
        // listener also reach this on expired or failed sessions.
        YSDKApi.logout();
        if (mListener != null)
            mListener.onLogoutResult(3, "");
    }

    /**
     * With ret 0 the payState decides the outcome, and otherwise the flag does. Every failure goes
     * to the game as code 6 with a message.
     */
    private final PayListener mPayListener = new PayListener() {
        @Override
        public void OnPayNotify(PayRet payRet) {
            LOG.e(TAG, payRet.toString());
            if (payRet.ret == 0) {
                switch (payRet.payState) {
                    case 0:
                        //渠道支付成功
                        if (mListener != null)
                            mListener.onPayResult(5, mOrderId);
                        break;
                    case 2:
                        payFail("支付异常：" + payRet);
                        break;
                    case 1:
                        payFail("用户取消支付");
                        break;
                    case -1:
                        payFail("用户支付结果未知，建议查询余额");
                        break;
                    // Other payStates are ignored and nothing is reported to the game.
                    default:
                        break;
                }
            } else {
                switch (payRet.flag) {
                    // An expired login both fails the payment and logs the user out.
                    case 3100:
                        payFail("登录态过期，请重新登录");
                        logout();
                        break;
                    case 4002:
                        payFail("支付失败，参数错误：" + payRet);
                        break;
                    case 4001:
                        payFail("用户取消支付");
                        break;
                    default:
                        payFail("支付异常：" + payRet);
                        break;
                }
            }
        }

        // Reports code 6 with the message only; mOrderId is not included.
        private void payFail(String msg) {
            if (mListener != null)
                mListener.onPayResult(6, msg);
        }
    };

    /**
     * 支付，midasExt和ysdkExt均传入订单扩展参数
     *
     * @param data 支付信息
     */
    public void pay(final PayParams data) {
        LOG.d(TAG, "pay()--------------->");
        // Stored before any check, so even an early return below replaces the previous order id.
        mOrderId = data.getOrderId();
        // The Midas key comes from the manifest meta-data; without it the game gets code 6 and no
        // purchase starts.
        String appKey = SDKTools.getMetaValue(getActivity(), "BC_MIDAS_APP_KEY");
        if (TextUtils.isEmpty(appKey)) {
            if (mListener != null) {
                mListener.onPayResult(6, "请填入米大师key");
            }
            return;
        }
        int price;
        // The price string is multiplied by 10 and truncated, with a floor of 1. "6" gives 60,
        // "0.15" gives 1.5 and so 1, and "0.05" gives 0.5 and so 1. A non-numeric price throws
        // from parseDouble and nothing is sent.
        double prices = Double.parseDouble(data.getPrice()) * 10;
        if (prices > 1) {
            price = (int) prices;
        } else {
            price = 1;
        }
        PayItem payItem = new PayItem();
        payItem.id = data.getProductId();
        payItem.name = data.getProductName();
        // The product name doubles as the description, and each purchase is for one unit.
        payItem.desc = data.getProductName();
        payItem.price = price;
        payItem.num = 1;

        Bitmap bmp = getBitmap(getActivity());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The app icon is encoded as PNG and sent to YSDK as appResData; PNG is lossless, so the
        // quality argument has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();

        String ysdkExt = data.getExtension();
        String midasExt = data.getExtension();
        // The zone is ZONE_ID, the same as for role reports.
        YSDKApi.buyGoods(false, ZONE_ID, payItem, appKey, appResData, midasExt, ysdkExt, mPayListener);
    }

    /**
     * 同步角色数据，渠道方需要在这里调用上报接口。
     *
     * @param json 角色信息
     */
    public void gameAccount(String json) {
        LOG.d(TAG, "gameAccount()--------------->");
        LOG.d(TAG, "json:" + json);
        // Gson maps the JSON onto SDKGameAccountParam, whose server name, role id, role name and
        // level are then sent to YSDK.
        SDKGameAccountParam accountParam = new Gson().fromJson(json, SDKGameAccountParam.class);
        // The current time in seconds is passed for both time arguments.
        long timeSecond = System.currentTimeMillis() / 1000;
        YSDKApi.reportGameRoleInfo(
                ZONE_ID,
                accountParam.getServer_name(),
                accountParam.getRole_id(),
                accountParam.getRole_name(),
                timeSecond,
                accountParam.getRole_level(),
                timeSecond,
                null
        );
    }

    /**
     * 退出
     */
    public void exit() {
        // Only notifies the game; nothing is sent to YSDK.
        LOG.d(TAG, "exit()--------------->");
        if (mListener != null)
            mListener.onExitResult();
    }

    /**
     * Resolves the app icon. A BitmapDrawable's bitmap is used as it is, and any other drawable is
     * drawn at its intrinsic size onto a new ARGB_8888 bitmap.
     */
    private Bitmap getBitmap(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);

        Bitmap apkIcon = null;
        if (d instanceof BitmapDrawable) {
            apkIcon = ((BitmapDrawable) d).getBitmap();
        } else {
            apkIcon = Bitmap.createBitmap(
                    d.getIntrinsicWidth(),
                    d.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(apkIcon);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }
        return apkIcon;
    }
}
