/*
 * Each of BCSDK, ThirdSDK and PreferencesUtil is reset by nulling its static instance field, so
 * the next getInstance builds a new one. Helpers overlay params on the config file, write manifest
 * meta-data, and wait for results posted from OkHttp threads.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvefen.pay.PreferencesUtil;
import com.garvefen.pay.ThirdSDK;
import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.pay.virtual.utils.SDKTools;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Runs each test on a fresh app: the singletons and the YSDK stand-in's answers from earlier tests
 * are dropped, as a new process would.
 */
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every class listed must keep a static field named instance, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        for (Class<?> c : new Class<?>[]{BCSDK.class, ThirdSDK.class, PreferencesUtil.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        YSDKApi.setLoginAccount(null);
        YSDKApi.setPayResult(null);
    }

    /**
     * The shipped assets config with these keys and values put over it, as the SDK params.
     */
    protected SDKParams params(String... keyValues) {
        // Rereads the file each call, so keys from an earlier params call do not carry over.
        Properties properties = SDKTools.getAssetPropConfig(app);
        // Pairs of key then value: ("time", "500", "need_first", "false") sets two keys; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) properties.setProperty(keyValues[i], keyValues[i + 1]);
        // A new SDKParams object, so call this before init, which stores the activity into it.
        BCSDK.getInstance().setSDKParams(new SDKParams(properties));
        return BCSDK.getInstance().getSDKParams();
    }

    protected void setMetaData(String name, String value) {
        // A string put here is what SDKTools.getMetaValue reads back as text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(name, value);
    }

    /**
     * Runs the main looper until the condition holds, giving OkHttp's threads time to answer.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs what OkHttpUtils posted to the main looper, such as a callback's
            // onResponse.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
