/*
 * Shows the game's launch screen. It can show a timed splash image and, when the SDK params ask
 * for it and the player has not yet agreed, a consent panel with clickable agreement links.
 * onCreate reads time, landscape, need_first, index and agreement from BCSDK's SDKParams. The
 * agreement text comes from those params, from a SplashBean cached in PreferencesUtil, or from a
 * POST to AGREE_URL that retries on connection failure through mReloadAgreement. Each path to the
 * game ends in a GAME_ACTIVITY message on mHandler, delayed by mSplashTime; gameActivity loads the
 * target class by reflection, starts it and finishes this screen.
 */
package com.garvefen.sdk.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.pay.PreferencesUtil;
import com.garvefen.pay.SplashBean;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.pay.virtual.utils.SDKTools;
import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity implements View.OnClickListener {
    private Activity mContext;
    /**
     * Fallback launch target, used when the BC_LAUNCHER_ACTIVITY meta value is empty.
     */
    private static final String CLASS_NAME = "com.nirvana.unity.NirvanaPlayerActivity";

    // 是否需要优先展示
    private static final String NEED_FIRST = "need_first";
    // 隐私政策地址
    private static final String INDEX = "index";
    /**
     * URL of the registration agreement; it is paired with INDEX, the privacy policy URL, when
     * index is set.
     */
    private static final String AGREEMENT = "agreement";
    // 是否需要横版
    public static final String LANDSCAPE = "landscape";
    // 展示时间
    private static final String TIME = "time";

    private View mRoot;
    private View mGame;
    private View mLayout;
    private TextView mTextView;
    private View mAgree;
    private View mCancel;
    private final static String TAG = "SplashActivity";
    private static final long RELOAD_TIME = 1000;
    /**
     * Launch delay in ms; it stays 0 unless the time param is positive, in which case the game
     * message is handled on the next loop pass.
     */
    private long mSplashTime = 0;

    private SplashBean mSplashBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Window window = getWindow();
        // From Lollipop on, content is laid out under the status bar and cutout, with a
        // transparent status bar on M and up and a 25% black one (alpha 0x40) below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 设置页面全屏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0x40000000);
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
        }
        // Calls the same SDKHelper.appOnCreate that SDKApplication.onCreate calls, this time from
        // the activity.
        SDKHelper.appOnCreate(getApplication());

        int res = MResource.getLayoutId(mContext, "garvefen_activity_splash");
        setContentView(res);

        // initView assigns mRoot, mGame and mLayout, so it must run before the code below touches
        // them.
        initView();
        SDKParams params = BCSDK.getInstance().getSDKParams();
        // Boxed Long: null or a value of 0 or less hides the splash image. For example, 3000 shows
        // the image on black for 3 s before launch.
        Long time = params.getLong(TIME);
        if (time != null && time > 0) {
            mRoot.setBackgroundColor(Color.BLACK);
            mGame.setVisibility(View.VISIBLE);
            mSplashTime = time;

            int drawId = MResource.getDrawableId(this, "garvefen_splash");
            Boolean landscape = params.getBoolean(LANDSCAPE);
            if (landscape != null && landscape) {
                drawId = MResource.getDrawableId(this, "garvefen_splash_landscape");
            }
            // An id of 0 is skipped, which leaves the layout's own image in place.
            if (drawId != 0) {
                ImageView imageView = findViewById(MResource.getId(this, "bc_splash_image"));
                imageView.setImageResource(drawId);
            }

        } else {
            mGame.setVisibility(View.GONE);
        }
        Log.d(TAG, "mSplashTime:" + mSplashTime);

        // The consent panel is shown only when need_first is true and the player has not agreed
        // before; otherwise the launch is scheduled right away with the splash delay.
        Boolean needFirst = params.getBoolean(NEED_FIRST);
        if (needFirst != null && needFirst) {
            if (!PreferencesUtil.getInstance(mContext).isAgreeFirst()) {
                mRoot.setBackgroundColor(Color.BLACK);
                String index = params.getString(INDEX);
                // With no index URL in the params, the text needs a SplashBean: the cached one if
                // present, else a network fetch whose success calls initData.
                if (TextUtils.isEmpty(index)) {
                    mSplashBean = PreferencesUtil.getInstance(mContext).getSplashBean(mContext);
                    if (mSplashBean == null) {
                        getGameAgreement();
                    } else {
                        initData();
                    }
                } else {
                    // The URLs are in the params, so initData can run at once. A true
                    // app_announce_status sets the announce flag here, as a fetched value of 1
                    // does in getGameAgreement.
                    Boolean announceStatus = params.getBoolean("app_announce_status");
                    if (announceStatus != null && announceStatus) {
                        PreferencesUtil.getInstance(mContext).setAnnounceStatus();
                    }
                    Log.d(TAG, "announce_status:" + announceStatus);
                    initData();
                }
            } else {

                mHandler.sendEmptyMessageDelayed(GAME_ACTIVITY, mSplashTime);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GAME_ACTIVITY, mSplashTime);
        }

    }

    public void initView(){
        mRoot = findViewById(getId("bc_splash_root"));
        mGame = findViewById(getId("bc_splash_game_layout"));
        mLayout = findViewById(getId("bc_splash_first_layout"));
        // The consent panel starts hidden; only initData shows it.
        mLayout.setVisibility(View.GONE);
        mTextView =  findViewById(getId("bc_splash_first_content"));
        mAgree = findViewById(getId("bc_splash_first_confirm"));
        mAgree.setOnClickListener(this);
        mCancel = findViewById(getId("bc_splash_first_cancel"));
        mCancel.setOnClickListener(this);
    }

    /**
     * The what code of the one message mHandler acts on; the no-consent, already-agreed and agree
     * paths all send it.
     */
    private static final int GAME_ACTIVITY = 888;

    /**
     * Bound to the main looper, so gameActivity and the retry Runnable run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GAME_ACTIVITY) {
                gameActivity();
            }
        }
    };

    /**
     * A single reused instance, so removeCallbacks can cancel an earlier retry before another is
     * posted, which keeps at most one pending.
     */
    private final Runnable mReloadAgreement = new Runnable() {

        @Override
        public void run() {
            getGameAgreement();
        }
    };

    private void initData() {
        mLayout.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请您在使用本游戏前充分阅读\n");
        String index = BCSDK.getInstance().getSDKParams().getString(INDEX);
        // Same test as onCreate's fetch branch. With no index param, one combined link points to
        // the bean's agreement URL; otherwise separate agreement and privacy links come from the
        // params.
        if (TextUtils.isEmpty(index) && mSplashBean != null) {
            ssb.append(getSpannableString("《用户注册协议和隐私政策》", mSplashBean.getAgreement()));
        } else {
            String agreement = BCSDK.getInstance().getSDKParams().getString(AGREEMENT);
            ssb.append(getSpannableString("《用户注册协议》", agreement));
            ssb.append("和");
            ssb.append(getSpannableString("《隐私政策》", index));
        }
        ssb.append("各条款，了解我们对您个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n");
        ssb.append("在您使用游戏的过程中，我们可能会申请【存储（相册）权限用于下载缓存相关文件。"
                + "如您希望通过语音、视频与其他游戏玩家互动，我们可能申请您的麦克风、摄像头、蓝牙、地理位置权限为您实现相关功能。\n");
        ssb.append("上述权限均不会默认或强制开启收集信息。");
        mTextView.append(ssb);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // do nothing.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Turns the whole text into one link drawn in #288dfe without underline; tapping it opens url
     * in WebViewActivity with text as the title.
     */
    private SpannableString getSpannableString(final String text, final String url) {
        SpannableString clickString = new SpannableString(text);
        clickString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                goWeb(text, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#288dfe"));
                ds.setUnderlineText(false);
            }
        }, 0, clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return clickString;
    }

    private void goWeb(String title, String url) {
        Log.d(TAG, "title:" + title);
        Log.d(TAG, "url:" + url);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private static final String AGREE_URL = "https://api.vendor.example/wap/getProcess";
    /**
     * Sends game_id from the BC_GAME_ID meta value and channel_id from the garvefen_channel asset
     * config. On success the bean is saved, so later launches read it through getSplashBean
     * instead of fetching.
     */
    private void getGameAgreement() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", SDKTools.getMetaIntValue(mContext, "BC_GAME_ID"));
        params.put("channel_id", SDKTools.getAssetConfigs(mContext, "garvefen_channel"));
        OkHttpUtils.post().url(AGREE_URL)
                .params(params)
                .build()
                .execute(new JsonCallback<SplashBean>() {
                    @Override
                    public void onResponse(SplashBean response) {
                        Log.d(TAG, "onResponse:" + response);
                        mSplashBean = response;
                        PreferencesUtil.getInstance(mContext).saveSplashBean(mContext, response);
                        int announceStatus = response.getApp_announce_status();
                        if (announceStatus == 1) {
                            PreferencesUtil.getInstance(mContext).setAnnounceStatus();
                        }
                        initData();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        Log.d(TAG, "onError:" + msg);
                        // Only errors whose message starts with "Failed to connect" retry, each
                        // after RELOAD_TIME (1 s); any other error ends the attempt.
                        if (msg.startsWith("Failed to connect")) {
                            mHandler.removeCallbacks(mReloadAgreement);
                            mHandler.postDelayed(mReloadAgreement, RELOAD_TIME);
                        }
                    }

                    @Override
                    protected boolean needShowLoading() {
                        return false;
                    }

                });
    }

    protected int getId(String name) {
        return MResource.getId(this, name);
    }

    /**
     * Cancels a pending retry so that no new fetch starts once the game is launching.
     */
    private void gameActivity() {
        mHandler.removeCallbacks(mReloadAgreement);
        String className = SDKTools.getMetaValue(this, "BC_LAUNCHER_ACTIVITY");
        Class<?> activityClass = null;
        // A non-empty BC_LAUNCHER_ACTIVITY meta value overrides CLASS_NAME. If the class cannot be
        // loaded, nothing is started, but the splash still finishes.
        if (TextUtils.isEmpty(className)) {
            activityClass = getActivityClass(CLASS_NAME);
        } else {
            activityClass = getActivityClass(className);
        }
        if (activityClass != null) {
            Log.d("ThirdSDK", activityClass.getName());
            Intent intent = new Intent(mContext, activityClass);
            startActivity(intent);
            // Zero animations make the switch from splash to game immediate.
            overridePendingTransition(0, 0);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch and retry, so a closed or rotated screen starts no game.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Catches Throwable, so errors such as NoClassDefFoundError or a failing static initializer
     * also return null instead of ending the app.
     */
    private Class<?> getActivityClass(final String className) {
        Class<?> activityClass = null;
        try {
            activityClass = Class.forName(className);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return activityClass;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id, so the confirm and cancel views need distinct ids in the
        // layout.
        if (v.getId() == mAgree.getId()) {
            mLayout.setVisibility(View.GONE);
            // The agreement is saved before the launch is scheduled, so later launches take the
            // already-agreed branch in onCreate.
            PreferencesUtil.getInstance(mContext).setAgreeFirst();
            mHandler.sendEmptyMessageDelayed(GAME_ACTIVITY, mSplashTime);
        } else if (v.getId() == mCancel.getId()) {
            // Cancel only shows a toast: the panel stays, and the game does not launch until the
            // player agrees.
            ToastUtil.show(mContext, "您必须同意才能进入游戏~");
        }
    }
}
