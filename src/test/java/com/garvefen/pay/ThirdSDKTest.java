/*
 * Drives the YSDK channel through the calls a game makes on BCSDK, IUser and ThirdSDK, with a
 * listener that turns every result into a line such as "login 1 open-1 token-1 1". YSDKApi takes a
 * preset login account and pay result and keeps the last login config and pay item, while YSDK
 * calls appear as log lines under the "YSDK" tag. Each test starts through initGame and usually
 * drains the init line with take, so later asserts see only their own results.
 */
package com.garvefen.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.IUser;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.sdk.AppTestBase;
import com.garvefen.sdk.util.GsonUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKTest extends AppTestBase {
    /**
     * Arguments as the asserts read them: flag, open id, platform, token, then a value that is 1
     * here; loginNotificationsDoWhatTheirFlagSays shows 1 makes a login log setAntiAddictGameStart
     * and 2 does not.
     */
    private static final UserLoginRet ACCOUNT = new UserLoginRet(0, "open-1", 1, "token-1", 1);
    private final List<String> results = new ArrayList<>();
    private Activity game;

    /**
     * The game's part: it inits the SDK with a listener that records each result.
     */
    private IUser initGame(String... params) {
        // Params go in before init, since init stores the game activity into the SDKParams object
        // set here.
        params(params);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BCSDK.getInstance().init(game, new ISDKListener() {
            @Override
            public void onInitResult(int code, String msg) {
                results.add("init " + code + " " + msg);
            }

            @Override
            public void onLoginResult(int code, Map<String, String> data) {
                // openId and token come from BCSDK.getLoginSuccessData and platform is added to
                // that map, so a login line reads code, open id, token, platform.
                results.add("login " + code + " " + data.get("openId") + " " + data.get("token") + " " + data.get("platform"));
            }

            @Override
            public void onLogoutResult(int code, String msg) {
                results.add("logout " + code + " " + msg);
            }

            @Override
            public void onPayResult(int code, String msg) {
                results.add("pay " + code + " " + msg);
            }

            @Override
            public void onExitResult() {
                results.add("exit");
            }
        });
        return BCSDK.getInstance().getUser();
    }

    /**
     * Copies then clears, so each assert sees only the results since the previous take.
     */
    private List<String> take() {
        List<String> taken = new ArrayList<>(results);
        results.clear();
        return taken;
    }

    private static boolean ysdkLogged(String start) {
        // A prefix match over every YSDK line logged so far in the test, unless ShadowLog.reset
        // has cleared them.
        return ShadowLog.getLogsForTag("YSDK").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    private static UserLoginRet flag(int flag) {
        return new UserLoginRet(flag, null, 0, null, 0);
    }

    private static PayParams order(String price) {
        PayParams params = new PayParams();
        params.setOrderId("order-1");
        params.setPrice(price);
        params.setProductId("gems");
        params.setProductName("60 gems");
        params.setExtension("ext");
        return params;
    }

    @Test
    public void initReportsEightKeepsTheActivityAndForwardsActivityResults() {
        initGame();
        // Code 8 with an empty message: "init " + 8 + " " + "" gives "init 8 ", whereas a null
        // message would print "init 8 null".
        assertEquals(List.of("init 8 "), results);
        assertSame(game, BCSDK.getInstance().getSDKParams().getActivity());
        assertTrue(ysdkLogged("init"));
        assertTrue(ysdkLogged("setUserListener " + LoginListener.class.getName()));
        BCSDK.getInstance().onActivityResult(10, Activity.RESULT_OK, null);
        // Activity.RESULT_OK is -1; the line appears because init registered an activity callback
        // that BCSDK forwards to.
        assertTrue(ysdkLogged("onActivityResult requestCode=10 resultCode=-1"));
    }

    @Test
    public void loginAnswersWithTheSignedInAccountAndAKickOutLogsOut() {
        // Set before init so login can answer at once with this account.
        YSDKApi.setLoginAccount(ACCOUNT);
        // index carries the privacy URL and agreement the agreement URL; landscape "true" asks for
        // the landscape login screen.
        IUser user = initGame("index", "https://x.example/privacy", "agreement", "https://x.example/agreement",
                "landscape", "true");
        take();
        user.login();
        assertEquals(List.of("login 1 open-1 token-1 1"), take());
        YsdkLoginConfig config = YSDKApi.lastLoginConfig;
        assertEquals(List.of(ePlatform.QQ, ePlatform.WX), config.platforms);
        assertEquals(Map.of("《用户注册协议》", "https://x.example/agreement", "《隐私政策》", "https://x.example/privacy"),
                config.privacyInfo);
        assertEquals(YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE, config.orientation);
        // A kick-out reaches the game as logout code 3 with an empty message.
        YSDKApi.kickOut();
        assertEquals(List.of("logout 3 "), take());
    }

    @Test
    public void loginWithoutIndexOffersTheCachedAgreementInPortrait() {
        PreferencesUtil.getInstance(app).saveSplashBean(app,
                GsonUtil.json2Bean("{\"agreement\":\"https://x.example/cached\"}", SplashBean.class));
        // Empty index and landscape count as unset: the one cached URL stands for both documents
        // under a combined name, and orientation falls back to portrait.
        IUser user = initGame("index", "", "landscape", "");
        take();
        user.login();
        assertEquals(Map.of("《用户注册协议和隐私政策》", "https://x.example/cached"), YSDKApi.lastLoginConfig.privacyInfo);
        assertEquals(YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT, YSDKApi.lastLoginConfig.orientation);
        // AppTestBase cleared the login account, so login reports nothing.
        assertTrue(results.isEmpty());
    }

    @Test
    public void loginNotificationsDoWhatTheirFlagSays() {
        YSDKApi.setLoginAccount(ACCOUNT);
        initGame();
        take();
        // A fresh LoginListener still reaches the game, since results go to the BCSDK singleton's
        // listener.
        LoginListener listener = new LoginListener();
        listener.OnLoginNotify(new UserLoginRet(0, "open-2", 2, "token-2", 1));
        assertEquals(List.of("login 1 open-2 token-2 2"), take());
        assertTrue(ysdkLogged("setAntiAddictGameStart"));
        // Drops earlier logs so the next check sees only the second notification's.
        ShadowLog.reset();
        listener.OnLoginNotify(new UserLoginRet(0, "open-2", 2, "token-2", 2));
        assertFalse(ysdkLogged("setAntiAddictGameStart"));
        take();

        // Flag outcomes traced below: 2000 toasts only, 3100 and 3104 log out, 3101 toasts, logs
        // out and logs in again, 3103 does nothing visible, and any other flag such as 9999 toasts
        // its code.
        listener.OnLoginNotify(flag(2000));
        assertEquals("手机未安装微信，请安装后重试~", ShadowToast.getTextOfLatestToast());
        assertTrue(take().isEmpty());
        listener.OnLoginNotify(flag(3100));
        listener.OnLoginNotify(flag(3104));
        assertEquals(List.of("logout 3 ", "logout 3 "), take());
        listener.OnLoginNotify(flag(3101));
        assertEquals("您的关闭了实名认证，请重新登录~", ShadowToast.getTextOfLatestToast());
        // The new login answers with ACCOUNT, preset at the start of the test.
        assertEquals(List.of("logout 3 ", "login 1 open-1 token-1 1"), take());
        int toasts = ShadowToast.shownToastCount();
        listener.OnLoginNotify(flag(3103));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(take().isEmpty());
        listener.OnLoginNotify(flag(9999));
        assertEquals("登录失败：9999", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wakeupKeepsOnly3302() {
        initGame();
        take();
        LoginListener listener = new LoginListener();
        // 3302 is the one wakeup flag that keeps the game signed in; 3301, 3303 and 0 each log it
        // out.
        listener.OnWakeupNotify(new WakeupRet(3302));
        assertTrue(take().isEmpty());
        listener.OnWakeupNotify(new WakeupRet(3301));
        listener.OnWakeupNotify(new WakeupRet(3303));
        listener.OnWakeupNotify(new WakeupRet(0));
        assertEquals(List.of("logout 3 ", "logout 3 ", "logout 3 "), take());
    }

    @Test
    public void logoutLeavesYsdkAndTellsTheGame() {
        IUser user = initGame();
        take();
        user.logout();
        assertTrue(ysdkLogged("logout"));
        assertEquals(List.of("logout 3 "), take());
    }

    @Test
    public void payWithoutTheMidasKeyIsRefused() {
        initGame();
        take();
        // Without BC_MIDAS_APP_KEY meta-data the pay fails with code 6 before buyGoods is called.
        ThirdSDK.getInstance().pay(order("6"));
        assertEquals(List.of("pay 6 请填入米大师key"), take());
        assertFalse(ysdkLogged("buyGoods"));
    }

    @Test
    public void payBuysTenthsOfAYuanWithTheIconAndReportsYsdksAnswer() {
        setMetaData("BC_MIDAS_APP_KEY", "midas-key");
        initGame();
        take();
        ThirdSDK.getInstance().pay(order("0.99"));
        // With no pay result preset, YSDK answers as a cancel, code 6.
        assertEquals(List.of("pay 6 用户取消支付"), take());
        // 0.99 × 10 = 9.9 is sent as 9, so tenths are cut off, not rounded.
        assertEquals(9, YSDKApi.lastPayItem.price);
        assertEquals("gems", YSDKApi.lastPayItem.id);
        assertEquals("60 gems", YSDKApi.lastPayItem.name);
        // 0x89 then "PNG" is the start of the PNG file signature, so the icon goes along as image
        // bytes.
        assertEquals((byte) 0x89, YSDKApi.lastAppResData[0]);
        assertEquals("PNG", new String(YSDKApi.lastAppResData, 1, 3));
        ThirdSDK.getInstance().pay(order("0.05"));
        // 0.05 × 10 = 0.5 would cut to 0, yet the item costs 1, so this small price is raised to
        // 1.
        assertEquals(1, YSDKApi.lastPayItem.price);
        take();

        YSDKApi.setPayResult(new PayRet(0, 0, 0));
        ThirdSDK.getInstance().pay(order("6"));
        assertEquals(60, YSDKApi.lastPayItem.price);
        // PayRet(0, 0, 0) is a success, reported as code 5 with the order id as message.
        assertEquals(List.of("pay 5 order-1"), take());
        YSDKApi.setPayResult(new PayRet(1, 3100, 0));
        ThirdSDK.getInstance().pay(order("6"));
        // Flag 3100 fails the pay with code 6 and then logs the game out, as it does for a login
        // notification.
        assertEquals(List.of("pay 6 登录态过期，请重新登录", "logout 3 "), take());
    }

    @Test
    public void roleReportSendsTheParsedRoleToYsdk() {
        IUser user = initGame();
        // role_level arrives as the string "12" and is reported as level 12.
        user.gameAccount("{\"server_name\":\"S1\",\"role_id\":\"r9\",\"role_name\":\"Hero\",\"role_level\":\"12\"}");
        String report = ShadowLog.getLogsForTag("YSDK").stream().filter(l -> l.msg.startsWith("reportGameRoleInfo"))
                .findFirst().get().msg;
        // zone is 1; createTime changes per run, so only the text around it is checked.
        assertTrue(report, report.startsWith("reportGameRoleInfo zone=1 server=S1 roleId=r9 roleName=Hero createTime="));
        assertTrue(report, report.contains(" level=12 "));
    }

    @Test
    public void exitTellsTheGame() {
        IUser user = initGame();
        take();
        user.exit();
        assertEquals(List.of("exit"), take());
    }

    @Test
    public void userSupportsLoginLogoutAndRoleReportOnChannelSeven() {
        IUser user = initGame();
        assertTrue(user.isSupportMethod("login") && user.isSupportMethod("logout") && user.isSupportMethod("gameAccount"));
        assertFalse(user.isSupportMethod("closeAccount"));
        assertEquals("7", user.getSDKType());
    }
}
