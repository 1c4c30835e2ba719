/*
 * Declares lifecycle, input, permission, result and configuration hooks without default bodies, so
 * implementers supply every one.
 */
package com.melmetor.elvatix.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Stand-in for the merge SDK host's activity lifecycle callback, which the host calls from the
 * game's Activity.
 */
public interface IActivityCallback {
    void onResume();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onTouchEvent(MotionEvent event);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onPause();

    void onStart();

    void onDestroy();

    void onRestart();

    void attachBaseContext(Context base);

    void onCreate(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean hasFocus);
}
