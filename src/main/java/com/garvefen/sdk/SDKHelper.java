/*
 * Startup step that fills the BCSDK singleton's params from the assets config once per process;
 * later calls keep the first SDKParams object, along with any activity init has stored in it.
 */
package com.garvefen.sdk;

import android.app.Application;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.pay.virtual.utils.SDKTools;

public class SDKHelper {

    /**
     * Loads the SDK params from the assets config into BCSDK. The file does not change while the
     * app runs, so the application and SplashActivity calling this share one load.
     */
    public static void appOnCreate(Application application) {
        if (BCSDK.getInstance().getSDKParams() == null) {
            BCSDK.getInstance().setSDKParams(new SDKParams(SDKTools.getAssetPropConfig(application)));
        }
    }
}
