/*
 * Shows an SDK web page in a WebView inside a panel, for the pay, login, exit, account or float
 * flow chosen by the int "type" extra that the static goToWebActivity launchers set. onCreate
 * reads the extras, sizes the root view and calls webViewSetting, which configures the WebView,
 * loads the URL and registers the JavaScript bridge. cyWebViewClient sends payment schemes to
 * external apps or to CloudSdkHelper. GameWebChromeClient drives the loading dialog and a 5-second
 * timeout that shows the error page. onActivityResult passes overlay-permission and authorization
 * results back into the page, and the static activity field points at the live instance from
 * onCreate until onDestroy clears it.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.CloudSdkHelper;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.pay.wechat.Sy277WeChatMethod;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.NetworkUtils;
import com.sy277.sdk.utils.SizeUtils;
import com.sy277.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class H5WebActivity extends BaseSdkActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy; onResume and the WeChat availability check read
     * it, so they depend on onCreate having run first.
     */
    public static Activity activity;
    public static final int requestCode = 36865;
    public static final int resultCode_login = 36866;
    public static final int resultCode_pay = 36867;
    public static final int resultCode_wechat_pay = 36868;
    public static final int resultCode_exit = 36869;
    private final static String AlipayH5Field = "alipay.com";
    /**
     * Launch mode from the "type" extra: 0 account, 1 pay, 2 login, 3 float, -1 exit; onCreate
     * maps it onto types, and layout and URL handling branch on it.
     */
    private int type = 0;
    private WebView webView;
    private LoadingAlertDialog progressDialog;
    private String url;
    private FrameLayout flErrorPage;
    private LinearLayout rootView;
    private FrameLayout rootLayout;
    private ImageView ivNoNetwork;
    private FrameLayout layoutWebTitle;
    /**
     * Built on the thread that creates the activity, so connectTimeout runs on the UI thread,
     * where it can touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Raised by destroyWebView so later activity results stop posting scripts to a WebView that
     * has been torn down.
     */
    private boolean isDestroyWebView = false;
    JavaScriptinterface jsInterface;

    /**
     * Fallback for a page that stalls or fails: it closes the loading dialog and shows the error
     * page. onProgressChanged posts it with a delay, and onReceivedError posts it at once.
     */
    private Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            loadingComplete();
            if ((webView != null) && (flErrorPage != null))
                flErrorPage.setVisibility(View.VISIBLE);
        }
    };
    private static final String TAG = "277sdk";
    enum TYPE {
        PAY, EXIT, LOGIN,ACCOUNT,FLOAT
    }

    private TYPE types;
    /**
     * Last URL that shouldOverrideUrlLoading let the WebView load; onConfigurationChanged reloads
     * it with the orientation value swapped. A URL loaded only through loadUrl does not pass
     * through that callback, so this stays empty until the page navigates.
     */
    private String currentUrl = "";

    /**
     * Acts only when offline: it shows a dialog whose positive button opens wireless settings, and
     * it shows the error page so the retry icon can be reached.
     */
    private void checkNetWorkConnected() {
        if (!NetworkUtils.isConnected(this)) {
            //如果当前无网络 ，弹出对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("当前无网络连接").setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NetworkUtils.openWirelessSettings(H5WebActivity.this);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            flErrorPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides for each navigation whether the WebView loads the URL itself, or whether it goes to
     * another app, to the cloud-game helper or to a reload with an extra header.
     */
    class cyWebViewClient extends WebViewClient {

        /**
         * Sent as the Referer header when tenpay URLs are reloaded below.
         */
        String referer="https://pay.vendor.example";
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shown first for every URL. Branches that keep the activity open rely on a later
            // progress of 100, or on loadingComplete, to close it; branches that finish the
            // activity leave it to onDestroy.
            loading();
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // In a cloud game the payment URL goes to CloudSdkHelper.pay instead of a local
                // app, and this activity closes.
                if (CloudSdkHelper.isCloudGame) {
                    CloudSdkHelper.pay(url);
                    H5WebActivity.this.finish();
                    return true;
                }
                try {
                    // Any exception here, such as no app handling the scheme, falls through to the
                    // install prompt below.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(H5WebActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                // No page load follows to close the loading dialog.
                loadingComplete();
                return true;
            }
            // Reloaded through loadUrl with the Referer header; returning true stops the WebView
            // from also loading the URL without it.
            if (url.contains("https://wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url,extraHeaders);
                return true;
            }
            try {
                if (!url.startsWith("http") && url.contains("://")){
                    if (url.contains("weixin:")) {
                        if (CloudSdkHelper.isCloudGame) {
                            CloudSdkHelper.pay(url);
                            H5WebActivity.this.finish();
                            return true;
                        }
                        // When WeChat is missing, the payment is reported as failed to the SDK
                        // callback before the activity finishes, so the caller gets a result.
                        if (!Sy277WeChatMethod.getMethod().isWeixinAvailable(activity)) {
                            ToastUtil.makeText(SY277SDK.getInstance().sdkActivity, "微信未安装", Toast.LENGTH_LONG).show();
                            SY277Callback callback = SY277SDK.getInstance().getCallback();
                            if (callback != null) {
                                callback.onPay(false, "微信未安装");
                            }
                            finish();
                            return false;
                        }
                    }
                    if (CloudSdkHelper.isCloudGame) {
                        CloudSdkHelper.pay(url);
                        H5WebActivity.this.finish();
                        return true;
                    }
                    // Any other custom scheme, and weixin once the app is confirmed, opens in the
                    // external app, and this page closes.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    finish();
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            // In pay mode, reaching a URL containing "alipay.com" makes the panel fill its parent.
            if (type == 1) {
                if (url.contains(AlipayH5Field)) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rootView.setLayoutParams(params);
                }
            }
            // A navigation let through here hides any error page left by an earlier failure or
            // timeout.
            flErrorPage.setVisibility(View.GONE);

            currentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            L.e("onReceivedSslError");
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadingComplete();
            L.e("onReceivedError , " + errorCode);
            L.e("onReceivedError , " + description);
            L.e("onReceivedError , " + failingUrl);

            flErrorPage.setVisibility(View.VISIBLE);
            // Posted immediately so that the same fallback as a timeout runs after this callback
            // returns.
            mHandler.post(connectTimeout);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * 创建 webView 下载资源监听
     */
    private class cyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            // Any download the page starts goes to whatever app handles the URL; the WebView saves
            // nothing.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Defaults to type 0, the account page.
     */
    public static void goToWebActivity(Activity activity, String url) {
        goToWebActivity(activity, url, 0);
    }

    public static void goToWebActivity(Activity activity, String url, int type) {
        Intent intent = new Intent(activity, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public static void goToWebActivity(Activity activity, String url, int type,String kefuInfo) {
        Intent intent = new Intent(activity, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("kefuInfo", kefuInfo);
        activity.startActivity(intent);
    }

    /**
     * The only launcher that passes "orientation". onCreate uses it only for the exit type (-1),
     * where 0 means landscape and any other value means portrait.
     */
    public static void goToWebActivity(Activity activity, String url, int orientation,int type,String kefuInfo) {
        Intent intent = new Intent(activity, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("orientation", orientation);
        intent.putExtra("kefuInfo", kefuInfo);
        activity.startActivity(intent);
    }

    /**
     * Takes a plain Context, which may not be an Activity, so FLAG_ACTIVITY_NEW_TASK is set, as
     * Android requires when starting an activity from outside one.
     */
    public static void goToWebActivity(Context context, String url, int type) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private int orientation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by name through MResource, so a resource with that exact name
        // must exist in the host app.
        setContentView(MResource.getResourceId(this, "layout", "yqsdk_load_new_page_activity"));
        activity = this;

        // Both extras default to 0 when absent, which gives the account mode and landscape.
        type = getIntent().getIntExtra("type", 0);
        orientation = getIntent().getIntExtra("orientation",0);
        initViews();
        // Any value other than these five leaves types unset.
        switch (type) {
            case 0:
                types = TYPE.ACCOUNT;
                break;
            case 1:
                types = TYPE.PAY;
                break;
            case 2:
                types = TYPE.LOGIN;
                break;
            case 3:
                types = TYPE.FLOAT;
                break;
            case -1:
                types = TYPE.EXIT;
                break;
            default:break;
        }

        // Exit mode keeps the layout's own size for rootView and locks the orientation from the
        // extra. Every other mode stretches rootView to fill its parent and leaves the orientation
        // alone.
        if (type == -1) {
            rootLayout.setBackgroundColor(0x00000000);
            if (orientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            rootLayout.setBackgroundColor(0x00000000);
        }


        // Read after initViews and before webViewSetting, which loads it; a missing extra leaves
        // url null.
        url = getIntent().getStringExtra("url");
        L.e("H5WebActivity url = " + url);
        webViewSetting();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved through MResource at runtime, so this compares them instead of
        // switching on constants.
        int i = v.getId();
        if (i == MResource.getResourceId(this, "id", "iv_no_network")) {
            checkNetWorkConnected();
            // Retry: it checks connectivity again, showing the dialog if still offline, and
            // reloads either way.
            if (webView != null)
                webView.reload();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Binds views by resource name. The no-network icon is the only click target, and its clicks
     * go to onClick.
     */
    private void initViews() {
        progressDialog = new LoadingAlertDialog(this);
        webView = findViewById(MResource.getResourceId(this, "id", "cy_wv_load_page"));
        rootLayout = findViewById(MResource.getResourceId(this, "id", "yqsdk_frame"));
        ivNoNetwork = findViewById(MResource.getResourceId(this, "id", "iv_no_network"));
        flErrorPage = findViewById(MResource.getResourceId(this, "id", "fl_error_page"));
        rootView = findViewById(MResource.getResourceId(this, "id", "rootView"));

        ivNoNetwork.setOnClickListener(this);
    }

    /**
     * Null or empty text never matches. Otherwise the whole string must match, because
     * Pattern.matches anchors at both ends.
     */
    public boolean isMatch(String regex, String cont) {
        if (TextUtils.isEmpty(cont))
            return false;
        else return Pattern.matches(regex, cont);
    }

    /**
     * True only for non-empty text made entirely of characters from U+4E00 to U+9FA5. A string of
     * two such characters matches; "a" or a mix like "a" plus one of them does not.
     */
    public boolean isChz(String cont) {
        String regex = "^[\\u4e00-\\u9fa5]+$"; //是否汉字
        return isMatch(regex, cont);
    }


    public void loading() {
        loading("正在加载中...");
    }

    public void loading(int resid) {
        loading(getResources().getString(resid));
    }

    /**
     * The message is updated even when the dialog is already showing, so a repeat call only
     * changes its text. A finishing activity gets no dialog, because its window is about to go
     * away.
     */
    public void loading(String message) {
        if (isFinishing())
            return;
        progressDialog.setMessage(message);
        if (progressDialog.isShowing())
            return;

        progressDialog.show();
    }

    /**
     * Can be called repeatedly, and after a dismiss. Exceptions from dismiss are printed and
     * swallowed, so error and teardown paths keep running.
     */
    public void loadingComplete() {
        try {
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setLayout() {
        ivNoNetwork.performClick();
    }

    private void setWebViewParam(){

        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        String orientationstr = "0";
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            if (type == 1 || type == -1 || type == 2 || type == 3) {
                if (type == 2) {
                    params.height = SizeUtils.getScreenHeight(H5WebActivity.this) - SizeUtils.dp2px(this, 72);
                }else{
                    params.height = SizeUtils.getScreenHeight(H5WebActivity.this) - SizeUtils.dp2px(this, 72);
                }
                if (type == 1) {
                    params.width = SizeUtils.getScreenWidth(H5WebActivity.this) - SizeUtils.dp2px(this, 72);

                }else{
                    params.width = SizeUtils.getScreenHeight(H5WebActivity.this) - SizeUtils.dp2px(this, 72);

                }

            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            orientationstr = "1";

            if (type == 1 || type == -1 || type == 2 || type == 3) {
                if (type == 1) {
                    params.height = SizeUtils.getScreenHeight(H5WebActivity.this) * 3 / 4;
                }else{
                    params.height = SizeUtils.getScreenWidth(H5WebActivity.this) - SizeUtils.dp2px(this, 72);
                }

                params.width = SizeUtils.getScreenWidth(H5WebActivity.this) - SizeUtils.dp2px(this, 72);
            }
        }
        params.gravity = Gravity.CENTER;
        rootView.setLayoutParams(params);

        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        if(type == -1){
            params2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        webView.setLayoutParams(params2);
        flErrorPage.setLayoutParams(params2);
        if (!(type == 1 || type == -1 || type == 2 || type == 3)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            url = getIntent().getStringExtra("url");
        } else {
            if (type == 1) {
                url = getIntent().getStringExtra("url") + "&orientation=" + orientationstr;
            } else {
                url = getIntent().getStringExtra("url") + "/orientation/" + orientationstr;
            }
        }

        L.e("H5WebActivity url = " + url);

    }
    /**
     * Rewrites the orientation value in currentUrl to match the current screen and reloads it. A
     * URL without the word "orientation" reloads unchanged, and an empty currentUrl does nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(TextUtils.isEmpty(currentUrl))
            return;
        int first=currentUrl.lastIndexOf("orientation");
        if (first==-1){
            webView.loadUrl(currentUrl);
            return;
        }
        // Assumes one separator character after "orientation" and a one-character value. For
        // ".../orientation/1/x", starting keeps ".../orientation/" (11 letters plus the slash) and
        // endString is "/x", so landscape gives ".../orientation/0/x"; "&orientation=1" works the
        // same way with '='.
        String starting=currentUrl.substring(0, first + 12);

        String endString=currentUrl.substring(first + 13, currentUrl.length());

        String orientationstr = "0";
        // 0 for landscape and 1 for anything else, including an undefined orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationstr = "0";
        } else {
            orientationstr = "1";
        }
        webView.loadUrl(starting+orientationstr+endString);


        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

        }
    }

    /**
     * Order matters: blank the page, clear history, remove the bridge under the same name it was
     * added with, detach the view from its parent, then destroy it. The flag is raised first, so
     * onActivityResult stops posting scripts.
     */
    private void destroyWebView() {
        if (webView != null) {
            isDestroyWebView = true;
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeJavascriptInterface(jsInterface.getInterface());
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @JavascriptInterface
    private void webViewSetting() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Remote DevTools debugging is on only when the host app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebChromeClient(new GameWebChromeClient());
        webView.setWebViewClient(new cyWebViewClient());
        webView.setDownloadListener(new cyWebViewDownLoadListener());

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(true); //支持缩放，默认为true。
        webView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        webView.getSettings().setAllowFileAccess(true); //设置可以访问文件
        webView.getSettings().setJavaScriptEnabled(true); //设置支持Javascript
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        // Loaded before the connectivity check, so an offline start both attempts the load and
        // shows the no-network dialog.
        webView.loadUrl(url);
        checkNetWorkConnected();
        // The bridge is registered under the name from its own getInterface(), and destroyWebView
        // removes it under that same name.
        jsInterface = new JavaScriptinterface(this);
        webView.addJavascriptInterface(jsInterface, jsInterface.getInterface());

    }
    /**
     * Turns page progress into the loading dialog and the timeout, and sends console output and
     * alerts to the log.
     */
    class GameWebChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.e("277sdk", "onConsoleMessage : " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.e("277sdk", "onJsAlert : " + message);
            // Confirming at once and returning true means no alert dialog appears; the message
            // reaches only the log.
            result.confirm();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Every progress report below 100 posts another 5-second timeout, and removeCallbacks
            // at 100 cancels all pending copies at once. The page must therefore finish within 5
            // seconds of its earliest unfinished report, or the error page shows.
            if (newProgress < 100) {
                loading();
                if (webView != null){
                    mHandler.postDelayed(connectTimeout, 5000);
                }

            }
            if (newProgress == 100) {
                mHandler.removeCallbacks(connectTimeout);
                // At 100 the WebView is made visible only when the device is online. When offline,
                // the timeout is posted and runs after this callback, so its error page replaces
                // the hide below.
                if ((webView != null)&&(NetworkUtils.isConnected(H5WebActivity.this)))
                    webView.setVisibility(View.VISIBLE);
                else
                    mHandler.post(connectTimeout);
                loadingComplete();
                flErrorPage.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
        // Request 1 is the return from the overlay permission screen. On Android 6 and later, the
        // float view is created through the bridge only if the permission is now granted;
        // otherwise a toast explains how to enable it.
        if (requestCode == 1){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(Settings.canDrawOverlays(this)){
                    Log.e(TAG, "已经打开悬浮窗权限");
                    if (jsInterface != null) {
                        jsInterface.initFloatView(this);
                    }
                }else{
                    Toast.makeText(this,"悬浮窗已禁止使用!如需使用，请在系统设置里打开",Toast.LENGTH_LONG).show();
                }
            }
        }else if(requestCode == 0xabcd){
            // Backing out of the authorization activity gives no intent; that is a failure.
            boolean isFinish = data != null && data.getBooleanExtra("state",false);
            int customeid = data == null ? 0 : data.getIntExtra("uid",0);
            String customtoken = data == null ? null : data.getStringExtra("token");
            // A valid login needs state true, a positive uid and a token longer than 10
            // characters. For example, uid 5 with a 6-character token fails, and the page receives
            // authorizedLoginFailure.
            if(!isFinish || (customeid <= 0) || (TextUtils.isEmpty(customtoken)) || (customtoken.length() <= 10)){
                if(webView != null && !isDestroyWebView){
                    // Scripts are posted to the WebView, so they run on its thread after the
                    // result has been delivered.
                    webView.post(()->{
                        // The result's error text, or a default message, is placed inside a
                        // double-quoted JavaScript string literal.
                        String error = data == null ? null : data.getStringExtra("error");
                        if(null == error){
                            error = "授权失败";
                        }
                        webView.loadUrl("javascript:authorizedLoginFailure(\"" + error + "\")");

                    });
                }
            }else{
                if(webView != null && !isDestroyWebView){
                    webView.post(()->{
                        // The page's authorizedLoginResult receives JSON such as
                        // {"uid":"5","token":"..."}, with the uid sent as a string.
                        final String resultStr = "{\"uid\":\"" + customeid + "\",\"token\":\"" + customtoken + "\"}";
                        // the JSON holds double quotes, so it is passed as a single-quoted JS string
                        webView.loadUrl("javascript:authorizedLoginResult('" + resultStr + "')");
                    });
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Bridge UI is dismissed only when the activity is pausing, not finishing; when finishing,
        // onDestroy tears the WebView down instead.
        if (jsInterface != null && !isFinishing()) {
            jsInterface.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an SDK callback, back reports a cancel for exit, pay or login and then falls to the
        // superclass. Without one, back first steps through the WebView history and closes the
        // activity only when there is none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SY277Callback callback = SY277SDK.getInstance().getCallback();
            if (callback != null) {
                switch (types) {
                    case EXIT:
                        callback.onExit(false, "cancel");
                        break;
                    case PAY:
                        callback.onPay(false, "cancel");
                        break;
                    case LOGIN:
                        callback.onLogin(false, "", "", "cancel");
                        break;
                    default:
                        break;
                }
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the dialog is dismissed and the static reference is
        // cleared, so nothing left points at this activity.
        destroyWebView();
        loadingComplete();
        activity = null;
        super.onDestroy();
    }

    /**
     * 隐藏系统的软键盘
     */
    protected void onResume() {
        // The soft keyboard is hidden on every resume, using the focused view's window token. A
        // new View built on the static activity stands in when nothing has focus.
        super.onResume();
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
