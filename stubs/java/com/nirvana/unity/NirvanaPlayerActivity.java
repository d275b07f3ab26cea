package com.nirvana.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ISDKListener;

import java.util.Map;

/**
 * Stand-in for the game engine's player activity, which can't be had here. It does only the
 * game's part: on create it inits the SDK with a listener that logs each result, asks for login
 * once init succeeds (8), and forwards onActivityResult.
 */
public class NirvanaPlayerActivity extends Activity {
    private static final String TAG = "Game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BCSDK.getInstance().init(this, new ISDKListener() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.i(TAG, "onInitResult " + code + " " + msg);
                if (code == 8) BCSDK.getInstance().getUser().login();
            }

            @Override
            public void onLoginResult(int code, Map<String, String> data) {
                Log.i(TAG, "onLoginResult " + code + " " + data);
            }

            @Override
            public void onLogoutResult(int code, String msg) {
                Log.i(TAG, "onLogoutResult " + code + " " + msg);
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.i(TAG, "onPayResult " + code + " " + msg);
            }

            @Override
            public void onExitResult() {
                Log.i(TAG, "onExitResult");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BCSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
