/*
 * Lifecycle hooks of the game's activity that a channel registers through
 * BCSDK.setActivityCallback; BCSDK itself passes on only onActivityResult, from its own
 * onActivityResult.
 */
package com.garvefen.pay.virtual;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity生命周期回调
 */
public interface IActivityListener {
    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
