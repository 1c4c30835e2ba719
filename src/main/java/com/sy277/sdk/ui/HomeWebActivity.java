/*
 * Shows one URL in a full-screen WebView with JavaScript enabled, and locks the orientation from
 * the intent. An orientation of 0, or a missing extra, gives landscape; any other value gives
 * portrait.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 按给定方向显示一个网页：0 横屏，其他竖屏
 */
public class HomeWebActivity extends BaseSdkActivity {
    public static void goToWebActivity(Activity activity, String url, int orientation) {
        Intent intent = new Intent(activity, HomeWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orientation", orientation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge test's loadLocalUrl call with 1 arrives here as a non-zero value and so
        // requests portrait.
        if (getIntent().getIntExtra("orientation", 0) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
