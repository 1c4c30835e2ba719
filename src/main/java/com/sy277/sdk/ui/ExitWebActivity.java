/*
 * goToWebActivity opens this page for a result, so the caller's onActivityResult receives
 * requestCode when the page finishes.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * 退出页：type 为 -1 的 H5WebActivity，以 startActivityForResult 打开
 */
public class ExitWebActivity extends H5WebActivity {
    public static void goToWebActivity(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, ExitWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", -1);
        activity.startActivityForResult(intent, requestCode);
    }
}
