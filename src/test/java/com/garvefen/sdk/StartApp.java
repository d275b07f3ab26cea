/*
 * Walks a whole launch: the launcher splash asks for the agreement over HTTP, shows the consent
 * panel, which a click accepts, then the splash time is waited out and the activity the splash
 * started is opened. Log lines go to standard output as they happen, so the printed run reads as a
 * trace. A server started here is stopped at the end even when a step fails.
 */
package com.garvefen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.util.MResource;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.api.YSDKApi;

import example.vendor.api.AgreementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as Android would and prints what happens; it is not in the
 * plain test run: mvn -q test -Dtest=StartApp
 * The agreement API replacement from stubs/ answers the consent text (started here unless
 * garvefen.api.host points at one already running), and the YSDK stand-in has a
 * signed-in QQ account, so the game stand-in that the splash starts gets its init and login results.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Prints logs recorded before the stream was set; from the next line on, ShadowLog writes
        // new ones straight to System.out.
        ShadowLog.getLogs().forEach(l -> System.out.println(l.tag + ": " + l.msg));
        ShadowLog.stream = System.out;
        System.out.println("application created: " + app.getClass().getName());
        HttpServer api = null;
        if (System.getProperty(OkHttpUtils.API_HOST) == null) {
            // Port 0 lets the system pick a free port, read back through getAddress.
            api = AgreementServer.start(0, AgreementServer.DATA);
            // OkHttpUtils reads this at build time, so every later request goes over http to this
            // server.
            System.setProperty(OkHttpUtils.API_HOST, "127.0.0.1:" + api.getAddress().getPort());
        }
        System.out.println("agreement API at " + System.getProperty(OkHttpUtils.API_HOST));
        YSDKApi.setLoginAccount(new UserLoginRet(0, "demo-open-id", 1, "demo-token", 1));
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = open(launcher);
            View consent = splash.findViewById(MResource.getId(splash, "bc_splash_first_layout"));
            // The panel appears only once the agreement answer is posted back from an OkHttp
            // thread.
            idleUntil(() -> consent.getVisibility() == View.VISIBLE);
            System.out.println("consent dialog shown; accepting it");
            splash.findViewById(MResource.getId(splash, "bc_splash_first_confirm")).performClick();
            Long time = BCSDK.getInstance().getSDKParams().getLong("time");
            System.out.println("splash shown for " + time + " ms");
            // A null time, from an absent or empty value, advances the clock by 0.
            ShadowLooper.idleMainLooper(time == null ? 0 : time, TimeUnit.MILLISECONDS);
            System.out.println("splash finishing: " + splash.isFinishing());
            open(shadowOf(splash).getNextStartedActivity());
        } finally {
            if (api != null) api.stop(0);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Class.forName loads the named class, and the cast to Class<Activity> is unchecked.
        String name = intent.getComponent().getClassName();
        System.out.println("starting " + name);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
    }
}
