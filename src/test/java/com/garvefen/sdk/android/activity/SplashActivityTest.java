/*
 * Checks SplashActivity as the launcher shows it: the splash image for the configured time, then
 * the game or the meta-data launcher, and the first-run consent panel with its links. The consent
 * names come from the index param when set, else from a cached SplashBean, else from the agreement
 * API fetched through OkHttpUtils from an AgreementServer on a local port. Time is moved by
 * ShadowLooper, and started activities are read from Robolectric's queue of intents.
 */
package com.garvefen.sdk.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.pay.PreferencesUtil;
import com.garvefen.pay.SplashBean;
import com.garvefen.sdk.AppTestBase;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.MResource;
import com.nirvana.unity.NirvanaPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import example.vendor.api.AgreementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the manifest's launcher is SplashActivity, so each test starts it as the
        // system would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private View view(SplashActivity splash, String id) {
        return splash.findViewById(MResource.getId(splash, id));
    }

    private String started(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Reading takes the entry off the queue, so a second call sees the next start or null.
        return next == null ? null : next.getComponent().getClassName();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this file holds announce_status.
        return app.getSharedPreferences("PREFERENCE_GARVEFEN", 0);
    }

    private String consentText(SplashActivity splash) {
        return ((TextView) view(splash, "bc_splash_first_content")).getText().toString();
    }

    @Test
    public void splashShowsItsImageForTheTimeThenStartsTheGame() {
        params("time", "500", "need_first", "false", "landscape", "true");
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, view(splash, "bc_splash_game_layout").getVisibility());
        ImageView image = (ImageView) view(splash, "bc_splash_image");
        // landscape "true" picks the garvefen_splash_landscape drawable.
        assertEquals(MResource.getDrawableId(splash, "garvefen_splash_landscape"),
                shadowOf(image.getDrawable()).getCreatedFromResId());
        // 400 ms then 100 ms more: nothing at 400, the game at 500, so the wait equals time.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(started(splash));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(NirvanaPlayerActivity.class.getName(), started(splash));
        // The splash finishes itself after starting the game.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closingOrRotatingDuringTheSplashStartsTheGameOnlyFromTheLiveScreen() {
        params("time", "500", "need_first", "false");
        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        // This screen is gone before its 500 ms pass.
        closed.pause().stop().destroy();
        ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
        // recreate destroys and rebuilds the activity, as a rotation does.
        rotated.recreate();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(NirvanaPlayerActivity.class.getName(), started(rotated.get()));
        // Nothing else queued: one game start in all, from the live, recreated screen.
        assertNull(started(rotated.get()));
    }

    @Test
    public void withoutTimeTheMetaDataLauncherStartsAtOnce() {
        // Empty time: no splash image and no wait.
        params("time", "", "need_first", "false");
        // BC_LAUNCHER_ACTIVITY names the activity to start instead of the game; any activity class
        // of the app works.
        setMetaData("BC_LAUNCHER_ACTIVITY", WebViewActivity.class.getName());
        SplashActivity splash = launch();
        assertEquals(View.GONE, view(splash, "bc_splash_game_layout").getVisibility());
        assertEquals(WebViewActivity.class.getName(), started(splash));
    }

    @Test
    public void consentFromParamsCancelStaysAgreeStartsGameOnce() {
        params("time", "300", "need_first", "true", "index", "https://x.example/privacy",
                "app_announce_status", "true");
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, view(splash, "bc_splash_first_layout").getVisibility());
        assertTrue(consentText(splash).contains("《用户注册协议》和《隐私政策》"));
        // The param "true" is stored as announce_status true in the prefs file.
        assertTrue(prefs().getBoolean("announce_status", false));

        view(splash, "bc_splash_first_cancel").performClick();
        // A full second of looper time shows cancel schedules no start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("您必须同意才能进入游戏~", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(splash, "bc_splash_first_layout").getVisibility());
        assertNull(started(splash));

        view(splash, "bc_splash_first_confirm").performClick();
        assertEquals(View.GONE, view(splash, "bc_splash_first_layout").getVisibility());
        assertTrue(PreferencesUtil.getInstance(app).isAgreeFirst());
        // The timer runs from confirm: the game starts 300 ms after it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(NirvanaPlayerActivity.class.getName(), started(splash));

        // A second launch with the same prefs skips the consent, since agreement was saved, and
        // only waits out the time.
        SplashActivity again = launch();
        assertEquals(View.GONE, view(again, "bc_splash_first_layout").getVisibility());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(NirvanaPlayerActivity.class.getName(), started(again));
    }

    @Test
    public void consentWithoutIndexUsesTheCachedAgreement() {
        // Only index is cleared; the other keys stay as in the config file.
        params("index", "");
        PreferencesUtil.getInstance(app).saveSplashBean(app,
                GsonUtil.json2Bean("{\"agreement\":\"https://x.example/cached\"}", SplashBean.class));
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, view(splash, "bc_splash_first_layout").getVisibility());
        // The one cached URL stands for both documents under a combined name.
        assertTrue(consentText(splash).contains("《用户注册协议和隐私政策》"));
        // The cached bean had no status, so 0, stored as false.
        assertFalse(prefs().getBoolean("announce_status", false));
    }

    @Test
    public void consentWithoutIndexFetchesCachesAndShowsTheAgreement() throws Exception {
        HttpServer server = AgreementServer.start(0, AgreementServer.DATA);
        try {
            // Stays set for every request built later in this JVM.
            System.setProperty("garvefen.api.host", "127.0.0.1:" + server.getAddress().getPort());
            params("index", "");
            SplashActivity splash = launch();
            View layout = view(splash, "bc_splash_first_layout");
            // The answer is posted from an OkHttp thread, so the test waits for it.
            idleUntil(() -> layout.getVisibility() == View.VISIBLE);
            assertTrue(consentText(splash).contains("《用户注册协议和隐私政策》"));
            // The fetched agreement URL is cached for later launches.
            assertEquals("https://www.vendor.example/wap/agreement.html?game_id=1001&channel_id=7",
                    PreferencesUtil.getInstance(app).getSplashBean(app).getAgreement());
            assertTrue(prefs().getBoolean("announce_status", false));
        } finally {
            server.stop(0);
        }
    }

    private static boolean errorLogged(String start) {
        // SplashActivity logs each failed request under its own tag as "onError:" plus the
        // message.
        return ShadowLog.getLogsForTag("SplashActivity").stream().anyMatch(l -> l.msg.startsWith("onError:" + start));
    }

    @Test
    public void agreementRequestIsRetriedOnlyWhenTheConnectionIsRefused() throws Exception {
        Path unknownGame = Files.createTempFile("agreements", ".txt");
        unknownGame.toFile().deleteOnExit();
        // The list's one entry is not for game 1001, so the server answers with an error instead
        // of refusing the connection.
        Files.writeString(unknownGame, "2002 7 1 https://x.example/other\n");
        HttpServer server = AgreementServer.start(0, unknownGame.toString());
        System.setProperty("garvefen.api.host", "127.0.0.1:" + server.getAddress().getPort());
        params("index", "");
        SplashActivity unknown = launch();
        idleUntil(() -> errorLogged("unknown game 1001"));
        server.stop(0);
        // Nothing is scheduled on the main looper: an error answer is not retried.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(View.GONE, view(unknown, "bc_splash_first_layout").getVisibility());

        int port;
        // Binding port 0 and closing at once leaves a port nothing listens on, so the connect is
        // refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("garvefen.api.host", "127.0.0.1:" + port);
        SplashActivity refused = launch();
        // The failure message for a refused connection, reported as status 0.
        idleUntil(() -> errorLogged("Failed to connect"));
        // The server comes up on that port only after the refusal, so the retry can succeed.
        server = AgreementServer.start(port, AgreementServer.DATA);
        try {
            long retryIn = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            // The retry is posted on the main looper with a delay of up to one second.
            assertTrue("retry in " + retryIn, retryIn > 900 && retryIn <= 1000);
            // One second of looper time fires the retry, which now reaches the server.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View layout = view(refused, "bc_splash_first_layout");
            idleUntil(() -> layout.getVisibility() == View.VISIBLE);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aLinkOpensItsPageUnderItsTitle() {
        params("need_first", "true", "index", "https://x.example/privacy");
        SplashActivity splash = launch();
        TextView content = (TextView) view(splash, "bc_splash_first_content");
        Spanned text = (Spanned) content.getText();
        // The spans run agreement first, then privacy, so index 1 is the privacy link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(content);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("《隐私政策》", page.getTitle().toString());
        // setContentView(webView) puts the WebView as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://x.example/privacy", shadowOf(webView).getLastLoadedUrl());
    }
}
