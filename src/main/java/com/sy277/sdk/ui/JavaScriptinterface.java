/*
 * Serves as the JavaScript bridge for the SDK's H5 pages: page script calls the annotated methods
 * to report login, payment and exit results, start native payments, open other apps or URLs, and
 * read or write locally cached data. Results reach the game through the SY277Callback held by
 * SY277SDK. Many result handlers also close the hosting activity through exitH5Activity, which
 * sets a result code and puts the raw JSON in the "callback_data" extra. Most handlers that touch
 * the callback or the activity lifecycle are posted with runOnUiThread. Native payment goes
 * doAliPay → payment SDK → mHandler → handlerAlipay, with loadingAlertDialog shown in between.
 */
package com.sy277.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.CloudSdkHelper;
import com.sy277.sdk.core.Core;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.core.SySDKAuthHelper;
import com.sy277.sdk.db.MobileBean;
import com.sy277.sdk.db.UserBean;
import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.model.SY277Model;
import com.sy277.sdk.pay.alipay.AliPayBean;
import com.sy277.sdk.pay.alipay.AliPayInstance;
import com.sy277.sdk.pay.alipay.Result;
import com.sy277.sdk.pay.wechat.Sy277WeChatMethod;
import com.sy277.sdk.pay.wechat.WechatPay;
import com.sy277.sdk.screenshots.GlobalScreenShot;
import com.sy277.sdk.utils.AppsUtils;
import com.sy277.sdk.utils.DeviceHelper;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.SPUtils;
import com.sy277.sdk.utils.SizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义JavaScript需要调用的方法,被JS调用的方法必须加入@JavascriptInterface注解
 */
public class JavaScriptinterface {
    /**
     * The hosting activity. Every dialog, toast, intent and activity result in this class goes
     * through it, and finishing it is how the H5 page hands a result back to its caller.
     */
    private Activity mActivity;
    private static final String TAG = "JavaScriptinterface";
    /**
     * Created on the first screenShot call and reused on later calls.
     */
    GlobalScreenShot screenshot;
    /**
     * Shown by doAliPay while the payment SDK starts, and dismissed by mHandler once the result
     * message arrives.
     */
    LoadingAlertDialog loadingAlertDialog;
    /**
     * Preference file used by setSdkData and getSdkData. The constructor appends the platform tag,
     * so each platform keeps its own mobile and auth values.
     */
    private String spName = "qy_sdk_sp";
    public JavaScriptinterface(Activity activity) {
        mActivity = activity;
        // The field has no initializer, so it is still null here and each instance builds its own
        // dialog tied to the given activity.
        if (loadingAlertDialog == null) {
            loadingAlertDialog = new LoadingAlertDialog(mActivity);
        }
        // For example, a platform tag "abc" turns the name into "qy_sdk_sp_abc", and that
        // per-platform file is where setSdkData writes.
        spName = spName + "_" + SDKModel.getInstance().getSdkPlatformTag();
    }

    /**
     * 使用电话拨号键盘拨号
     */
    private void call(Context context, String mobile) {
        // ACTION_CALL places the call directly. dial() differs: it only opens the dialer with the
        // number filled in.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }

    /**
     * 数据回调 退出H5webactivity
     *
     * @param json
     */
    private void doCallback(String json, int resultCode) {
        // Delivering data this way always ends the H5 page, because the result only reaches the
        // caller once the activity finishes.
        exitH5Activity(json, resultCode);
    }

    /**
     * 退出H5webactivity
     *
     * @param json
     */
    private void exitH5Activity(String json, int resultCode) {
        // The caller reads the JSON back from the "callback_data" extra. The result code tells it
        // which flow produced the data, such as login, pay or exit.
        Intent data = new Intent();
        data.putExtra("callback_data", json);
        mActivity.setResult(resultCode, data);
        // The result set above is only delivered when the activity finishes, so setResult has to
        // come before finish.
        mActivity.finish();
    }


    @SuppressWarnings("unchecked")
    private void handlerAlipay(Message msg) {
        // Turns a payment SDK result message into an onPay callback. Messages with what 1 and 2
        // share one path, and any other code is ignored.
        switch (msg.what) {
            case 1:
            case 2: {
                // Stays empty when obj is neither a String nor a Map. That case falls through to
                // the failure branch below, with an empty status.
                String resultStatus = "";
                if (msg.obj instanceof String) {
                    Result payResult = new Result((String) msg.obj);
                    // 获取交易状态码，具体状态代码请参看文档
                    resultStatus = payResult.resultStatus;
                } else if (msg.obj instanceof Map) {
                    Result payResult = new Result((Map<String, String>) msg.obj);
                    // 获取交易状态码，具体状态代码请参看文档
                    resultStatus = payResult.resultStatus;
                }
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000")) {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("state", "1");
                    map.put("msg", "支付成功");
                    map.put("data", "");
                    // The TreeMap keeps keys sorted, so map2Json yields
                    // {"data":"","msg":"支付成功","state":"1"}.
                    String callbackJson = map2Json(map);
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(true, "支付成功");
                        // Only this success path closes the H5 page, and only when a callback is
                        // registered. The cancel and failure branches below report through onPay
                        // but leave the page open.
                        doCallback(callbackJson, H5WebActivity.resultCode_pay);
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // Pending result: no callback fires and the page stays open.
                    Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("state", "1099");
                    map.put("msg", "取消支付");
                    map.put("data", "");
                    String callbackJson = map2Json(map);
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        // Cancel is reported with the same "pay cancel" text that payCallBack and
                        // aliPay send for a cancelled state.
                        callback.onPay(false, "pay cancel");
                    }
                } else {
                    // 其他值判断为支付失败
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    map.put("state", "-1");
                    map.put("msg", "支付失败");
                    map.put("data", "");
                    String callbackJson = map2Json(map);
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        // Covers every other status, including the empty one. The raw status is
                        // appended to the message so the game can see which code arrived.
                        callback.onPay(false, "支付失败\nresultStatus=" + resultStatus);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 发起手Q客户端申请加群流程
     *
     * @param qqGroupKey 群的唯一标识，即申请加入群的 Key。
     */
    private void joinQQGroup(String qqGroupKey) {
        Intent intent = new Intent();
        // The group key is appended unchanged after the fixed, already-encoded prefix.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupKey));
        // startActivity throws when no installed app handles this scheme. The catch turns that
        // into a toast instead of a crash.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将Map转为json格式
     *
     * @param map
     * @return
     */
    private String map2Json(Map<String, String> map) {
        // Builds JSON by concatenation. Trace for {"state":"1","msg":"m"} in a TreeMap: keys come
        // out as msg, state, giving {"msg":"m","state":"1",, and the trailing comma is then cut
        // before the closing brace.
        String json = "";
        json += "{";
        for (String key : map.keySet()) {
            json += "\"" + key + "\":" + "\"" + map.get(key) + "\",";
        }
        // Removes the comma left after the last pair, so the result closes as ...,"state":"1"}.
        json = json.substring(0, json.length() - 1);
        json += "}";
        return json;
    }

    /**
     * 发起一个临时会话。
     *
     * @param qq 运营qq
     */
    private void session(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            // NEW_TASK lets the chat app's activity start in its own task, separate from the H5
            // page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same failure handling as joinQQGroup: a missing handler for the scheme ends in a
            // toast, not a crash.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            e.printStackTrace();
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提示用户下载应用
     *
     * @param tips
     * @param appName
     * @param icon
     * @param downloadUrl
     */
    private void showDownloadApp(String tips, final String appName, final String icon, final String downloadUrl) {
        // The dialog is 320dp wide, wraps its content in height and sits centered on screen.
        CommonDialog dialog = new CommonDialog(mActivity,
                LayoutInflater.from(mActivity).inflate(MResource.getResourceId(mActivity, "layout", "yqsdk_dialog_no_app"), null),
                SizeUtils.dp2px(mActivity, 320), ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        TextView tvTipsMessage = dialog.findViewById(MResource.getResourceId(mActivity, "id", "tv_tips_message"));

        if (tvTipsMessage != null) {
            // The leading spaces indent the first line of the tip text.
            tvTipsMessage.setText("         " + tips);
        }
        View btnCancel = dialog.findViewById(MResource.getResourceId(mActivity, "id", "btnCancel"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        View btnDownload = dialog.findViewById(MResource.getResourceId(mActivity, "id", "btnDownload"));
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the download starts, and the download runs through the
                // same download() method that page script can call.
                dialog.dismiss();
                Log.e("OPENAPP", appName + "---" + icon + "---" + downloadUrl);
                download(appName, icon, downloadUrl);
            }
        });
        // Back presses and outside taps are disabled, so the dialog can only be closed with its
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    @JavascriptInterface
    public String getDeviceIdA() {
        return DeviceHelper.getDeviceId();
    }

    /**
     * 判断是不是模拟器
     *
     * @return 1 模拟器  0 真机
     */
    @android.webkit.JavascriptInterface
    public int isEmulator() {
        // In a cloud-game session the emulator check is skipped and 0 (real device) is returned.
        if (CloudSdkHelper.isCloudGame) {
            return 0;
        }
        return SDKModel.getInstance().isEmulator() ? 1 : 0;
    }

    @android.webkit.JavascriptInterface
    public int isCloudGame() {
        return CloudSdkHelper.isCloudGame ? 1 : 0;
    }

    @android.webkit.JavascriptInterface
    public int isContainsHuiFuAlipay() {
        // Fixed flags telling the page that these payment options are present. These two methods
        // never return 0.
        return 1;
    }

    @android.webkit.JavascriptInterface
    public int isContainsWeiXinH5() {
        return 1;
    }

    @android.webkit.JavascriptInterface
    public void onCloudGamePay(String payInfo) {
        // Cloud-game payments are handed to CloudSdkHelper rather than to the native payment flows
        // below.
        CloudSdkHelper.pay(payInfo);
    }

    @android.webkit.JavascriptInterface
    public void sendCloudMessage(String message) {
        CloudSdkHelper.sendCloudMessage(message);
    }

    @android.webkit.JavascriptInterface
    public void autoLogin(String username, String password) {
    }

    /**
     * 登录回调
     */
    @android.webkit.JavascriptInterface
    public void loginCallBack(final String json) {
        L.e("loginCallback : " + json);
        // Bridge calls arrive on a WebView background thread, so the callback, setResult and
        // finish are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();

                if (callback != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        String state = jsonObject.optString("state");
                        // Only state "ok" counts as success. The data object is parsed into
                        // SDKUserInfoBean, and SY277Model stores the username and token before the
                        // game's onLogin runs.
                        if ("ok".equals(state)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            SDKUserInfoBean userInfoBean = SDKUserInfoBean.parse(data);
                            SY277Model.getInstance().setUsername(userInfoBean.getUsername());
                            SY277Model.getInstance().setToken(userInfoBean.getToken());
                            callback.onLogin(true, userInfoBean.getUsername(), userInfoBean.getToken(), "login success");
                            //缓存账号信息
                            SDKModel.getInstance().setUserInfo(json);
                            // Runs after the raw login JSON is cached, so whatever
                            // SY277SDK.onLogin does can read the stored user info.
                            SY277SDK.getInstance().onLogin();
                        } else {
                            callback.onLogin(false, "", "", jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed payload still ends in a failed onLogin, so the game is not
                        // left waiting.
                        callback.onLogin(false, "", "", "数据解析错误");
                    } catch (Exception e) {
                        callback.onLogin(false, "", "", "未知错误");
                        e.printStackTrace();
                    }
                }
                //返回数据
                Intent data = new Intent();
                // Runs whether or not a callback is registered. The page always closes with
                // resultCode_login and the unmodified JSON.
                data.putExtra("callback_data", json);
                mActivity.setResult(H5WebActivity.resultCode_login, data);
                //关闭H5页面
                mActivity.finish();
            }

        });

    }

    /**
     * 登录回调
     */
    @android.webkit.JavascriptInterface
    public void newLoginCallBack(final String json) {
        L.e("newLoginCallback");
        L.e("json：" + json);
        // Same parsing and callback logic as loginCallBack. The difference is that the H5 activity
        // is neither given a result nor finished, so the page stays open after login.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        String state = jsonObject.optString("state");
                        if ("ok".equals(state)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            SDKUserInfoBean userInfoBean = SDKUserInfoBean.parse(data);
                            SY277Model.getInstance().setUsername(userInfoBean.getUsername());
                            SY277Model.getInstance().setToken(userInfoBean.getToken());
                            callback.onLogin(true, userInfoBean.getUsername(), userInfoBean.getToken(), "login success");
                            //缓存账号信息
                            SDKModel.getInstance().setUserInfo(json);
                            SY277SDK.getInstance().onLogin();
                        } else {
                            callback.onLogin(false, "", "", jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onLogin(false, "", "", "数据解析错误");
                    } catch (Exception e) {
                        callback.onLogin(false, "", "", "未知错误");
                        e.printStackTrace();
                    }
                }
            }

        });

    }


    /**
     * 打开app
     *
     * @param json
     */
    @android.webkit.JavascriptInterface
    public void openApp(String json) {
        // getSDKInfo is dereferenced without a null check, so the SDK info has to be loaded before
        // the page calls this.
        List<String> packageList = SDKModel.getInstance().getSDKInfo().getApp_package_list();
        final String app_name = SDKModel.getInstance().getSDKInfo().getApp_name();
        final String app_icon = SDKModel.getInstance().getSDKInfo().getApp_icon();
        final String app_url = SDKModel.getInstance().getSDKInfo().getApp_url();
        L.e("---JSInterFace---openApp-JSON : " + json);

        //这里判断是否安装了App
        boolean flag = false;
        if (packageList != null) {
            // Launches the first installed package from the configured list and passes the page's
            // JSON to it. The download dialog appears only when no listed package is installed or
            // the list is null.
            for (String packageStr : packageList) {
                if (AppsUtils.isInstallApp(mActivity, packageStr)) {
                    flag = true;
                    Log.e("277sy", "installed");
                    AppsUtils.toApp(mActivity, json, packageStr);
                    break;
                }
            }
        }
        //没有安装app
        if (!flag) {
            showDownloadApp("您未安装APP，无法正常启动。请先下载安装", app_name, app_icon, app_url);
        }
    }


    /**
     * 下载文件
     *
     * @param apkName
     * @param logo
     * @param downLoadUrl
     */
    @android.webkit.JavascriptInterface
    public void download(String apkName, String logo, String downLoadUrl) {
        // The argument order differs from fileDownload: URL first, then the name, then the icon.
        SY277SDK.getInstance().fileDownload(mActivity, downLoadUrl, apkName, logo);

    }

    @android.webkit.JavascriptInterface
    public void loadUrl(String url) {
        L.e("---JSInterFace---loadUrl : " + url);
        // Opens the URL with whichever activity handles ACTION_VIEW. The launch goes through the
        // application context, and a non-activity context needs NEW_TASK to start an activity.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.getApplicationContext().startActivity(intent);
    }

    /**
     * 加载本地文件
     *
     * @param url     ：网页地址
     * @param orition ：网页显示 方式
     */
    @android.webkit.JavascriptInterface
    public void loadLocalUrl(String url, int orition) {
        L.e("---JSInterFace---loadUrl : " + url);
        // Opens the URL in the SDK's own HomeWebActivity and passes orition through as its display
        // mode.
        HomeWebActivity.goToWebActivity(mActivity, url, orition);
    }

    /**
     * 判断app是否安装
     *
     * @return
     */
    @android.webkit.JavascriptInterface
    public int isAppInstall() {
        // Reads getAppPackages, not the getApp_package_list that openApp uses. Returns 1 at the
        // first installed entry and 0 when none match.
        List<String> packageList = SDKModel.getInstance().getSDKInfo().getAppPackages();
        for (String packageName : packageList) {
            if (AppsUtils.isInstallApp(mActivity, packageName)) {
                return 1;
            }
        }
        return 0; //没安装
    }

    @android.webkit.JavascriptInterface
    public void jumpOtherApp(String packageName, String className) {
        Intent intent = new Intent();
        // Starts an explicit component. If the class does not exist, startActivity throws to the
        // bridge caller.
        intent.setClassName(packageName, className);
        mActivity.startActivity(intent);
    }

    /**
     * 打开浏览器
     *
     * @param url
     */
    @android.webkit.JavascriptInterface
    public void openBrowser(final String url) {
        // In a cloud game the URL is forwarded through sendCloudMessage instead of opening a local
        // browser.
        if (CloudSdkHelper.isCloudGame) {
            CloudSdkHelper.sendCloudMessage(url);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mActivity.startActivity(intent);
        }

    }

    /**
     * 获取sdkversion
     *
     * @return
     */
    @android.webkit.JavascriptInterface
    public String sdkVersion() {
        return Core.VERSION_NAME;
    }


    /**
     * 支付回调
     */
    @android.webkit.JavascriptInterface
    public void payCallBack(final String json) {
        L.e("payCallback");
        L.e("json：" + json);
        // Maps state "ok" to success, "cancel" to "pay cancel", and anything else to failure with
        // the server's msg. Unlike aliPay, this handler never closes the page.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SY277Callback callback = SY277SDK.getInstance().getCallback();
                if (callback != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        String msg = jsonObject.optString("msg");
                        String state = jsonObject.optString("state");
                        if ("ok".equals(state)) {
                            callback.onPay(true, msg);
                        } else if ("cancel".equals(state)) {
                            callback.onPay(false, "pay cancel");
                        } else {
                            callback.onPay(false, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPay(false, "数据解析错误");
                    }
                }
            }

        });

    }

    @android.webkit.JavascriptInterface
    public void registerSuccess() {
        // Registration is only logged; no callback is sent to the game.
        L.d("registerSuccess");
    }

    @android.webkit.JavascriptInterface
    public void onEventPurchase(double amount) {
    }

    @android.webkit.JavascriptInterface
    public void onEventRegister(String type) {
    }

    /**
     * 支付宝回调
     */
    @android.webkit.JavascriptInterface
    public void aliPay(final String json) {
        L.e("aliPay");
        L.e("json：" + json);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // When no callback is registered, the whole body is skipped, including starting a
                // payment.
                SY277Callback callback = SY277SDK.getInstance().getCallback();

                if (callback != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.optJSONObject("data");
                        String msg = jsonObject.optString("msg");
                        String state = jsonObject.optString("state");
                        // With state "ok" and a data object, a payment starts and the page stays
                        // open; its result comes later through mHandler or the browser. Every
                        // other outcome reports onPay and closes the page with resultCode_pay.
                        if ("ok".equals(state) && data != null) {
                            // The "" default lets a missing key and an empty value take the same
                            // native-payment path.
                            String url = data.optString("pay_url", "");
                            if (url.equals("")) {
                                doAliPay(data);
                            } else {
                                // A non-empty pay_url means the payment is completed in a browser
                                // rather than in the native SDK.
                                openBrowser(url);
                            }
                        } else if ("cancel".equals(state)) {
                            callback.onPay(false, "pay cancel");
                            exitH5Activity(json, H5WebActivity.resultCode_pay);
                        } else {
                            callback.onPay(false, msg);
                            exitH5Activity(json, H5WebActivity.resultCode_pay);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPay(false, "数据解析错误");
                        exitH5Activity(json, H5WebActivity.resultCode_pay);
                    }
                }
            }

        });

    }

    public void dismiss() {
        // Any exception from dismissing is caught and logged, so callers do not need to check the
        // dialog's state first.
        try {
            if (loadingAlertDialog != null) {
                loadingAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doAliPay(JSONObject data) {
        try {
            if (loadingAlertDialog != null) {
                // The loading dialog is shown before the payment SDK starts, and mHandler
                // dismisses it when the result arrives.
                loadingAlertDialog.show("正在跳转支付宝...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AliPayBean aliPayBean = AliPayBean.prase(data);
        //判断支付宝版本
        if ("v1".equals(aliPayBean.getVersion())) {
            AliPayInstance aliPayInstance = AliPayInstance.getInstance(mActivity);
            // Both calls receive mHandler, through which handlerAlipay gets the outcome.
            aliPayInstance.pay(aliPayBean.getPay_str(), mHandler);
        } else if ("v2".equals(aliPayBean.getVersion())) {
            AliPayInstance aliPayInstance = AliPayInstance.getInstance(mActivity);
            aliPayInstance.payV2(aliPayBean.getPay_str(), mHandler);
        }

    }

    /**
     * 支付宝回调
     */
    @android.webkit.JavascriptInterface
    public void buoyAlipay(final String json) {
        L.e("buoyAlipay");
        L.e("json:" + json);
        // Uses the same dispatch as aliPay, but does not require a registered callback and stays
        // silent on cancel or failure. Only a parse error reports onPay and closes the page.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String msg = jsonObject.optString("msg");
                    String state = jsonObject.optString("state");
                    // Same pay_url rule as aliPay: an empty or missing pay_url starts the native
                    // SDK, and a non-empty one goes to openBrowser.
                    if ("ok".equals(state) && data != null) {
                        String url = data.optString("pay_url", "");
                        if (url.equals("")) {  //直接支付宝返回
                            L.e("No pay_url alipay");
                            doAliPay(data);
                        } else { //汇付
                            L.e("huifu alipay : " + url);
                            openBrowser(url);
                        }
                    } else if ("cancel".equals(state)) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "数据解析错误");
                    }
                    exitH5Activity(json, H5WebActivity.resultCode_pay);
                }


            }

        });

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Clears the loading dialog from doAliPay before the result is interpreted. Any
                // exception is logged so that a bad message does not escape handleMessage.
                if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
                    loadingAlertDialog.dismiss();
                }
                handlerAlipay(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @android.webkit.JavascriptInterface
    public String getSomething(String key, String defValue) {
        // Returns "-1" whenever defValue is empty, even if the key has a stored value. An empty
        // key with a default returns the default. Storage is the "yqsdk" file, separate from
        // spName. For example, ("k","") gives "-1".
        if (!TextUtils.isEmpty(defValue)) {
            if (!TextUtils.isEmpty(key)) {
                return new SPUtils(mActivity, "yqsdk").getString(key, defValue);
            } else {
                return defValue;
            }
        }
        return "-1";
    }

    @android.webkit.JavascriptInterface
    public void putSomething(String key, String value) {
        // Empty keys or values are ignored, so a value cannot be cleared to empty here;
        // removeSomething deletes it.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            new SPUtils(mActivity, "yqsdk").putString(key, value);
        }
    }

    @android.webkit.JavascriptInterface
    public void removeSomething(String key) {
        if (!TextUtils.isEmpty(key)) {
            new SPUtils(mActivity, "yqsdk").remove(key);
        }
    }

    @android.webkit.JavascriptInterface
    public void toast(String message) {
        if (mActivity != null) {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        } else {
            Log.e(TAG, "Toast failed , because mActivity is null!");
        }

    }

    @android.webkit.JavascriptInterface
    public void copyTxt(String str) {
        L.e("copyTxt :" + str);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // android.text.ClipboardManager is the older plain-text clipboard API, and setText
        // replaces the current clipboard contents.
        clipboard.setText(str);
        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * 调用原生客服并传入mobile
     *
     * @param mobile
     */
    @android.webkit.JavascriptInterface
    public void telCall(String mobile) {
        L.e("telCall  phone:" + mobile);
        // Uses dial, so the number is only placed in the dialer and the user still has to start
        // the call.
        dial(mActivity, mobile);
    }

    public void dial(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }

    @android.webkit.JavascriptInterface
    public void screenShot() {
        L.e("screenShot");
        if (screenshot == null) {
            screenshot = new GlobalScreenShot(mActivity);
        }
        // Captures the window's decor view. The empty Runnable means no follow-up work runs after
        // the capture.
        screenshot.takeScreenshot(mActivity, mActivity.getWindow().getDecorView(), new Runnable() {
            @Override
            public void run() {
            }
        }, true, true);
    }


    /**
     * qq在线客服会话
     */

    @android.webkit.JavascriptInterface
    public void qqOnline(String qq) {
        L.e("qqOnline  qq:" + qq);
        // Checks for the client package via isQQAvilible before opening the chat, and shows a
        // toast when it is missing.
        if (isQQAvilible(mActivity)) {
            session(qq);
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * qq进群
     */
    @android.webkit.JavascriptInterface
    public void qqZone(String zone, String key) {
        L.e("qqZone  zone:" + zone + "----key" + key);
        // zone is only logged; the key alone selects the group that joinQQGroup opens.
        if (isQQAvilible(mActivity)) {
            joinQQGroup(key);
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    @android.webkit.JavascriptInterface
    public String sdkGeneration() {
        return String.valueOf(Core.GENERATION);
    }


    /**
     * 在线客服返回游戏主页面
     */
    @android.webkit.JavascriptInterface
    public void goBackGame() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }


    @android.webkit.JavascriptInterface
    public String getInterface() {
        // Fixed name returned to the page.
        return "sdkcall";
    }

    public boolean isWeixinAvilible(Context context) {
        return isAppAvailable(context, "com.tencent.mm");
    }

    /**
     * 监测QQ是否安装
     *
     * @param context
     * @return
     */

    public boolean isQQAvilible(Context context) {

        return isAppAvailable(context, "com.tencent.mobileqq");
    }

    /**
     * 监测对应包名的app是否安装
     *
     * @param context
     * @param pkgName
     * @return
     */

    public boolean isAppAvailable(Context context, String pkgName) {

        // Scans every installed package for an exact name match. Returns false when the list is
        // null or no entry matches.
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        if (pinfo != null) {

            for (int i = 0; i < pinfo.size(); i++) {

                String pn = pinfo.get(i).packageName;

                if (pn.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 监测对应包名的app是否安装,需要指定版本号
     * packageName＝包名
     * version＝版本号
     *
     * @param context
     * @param packageName
     * @return
     */
    public boolean isAppAvailable(Context context, String packageName, int version) {
        PackageManager manager = context.getPackageManager();
        boolean isAvailable = false;
        List<PackageInfo> pinfo = manager.getInstalledPackages(0);

        if (pinfo != null) {

            for (int i = 0; i < pinfo.size(); i++) {
                final PackageInfo info = pinfo.get(i);
                final String pn = info.packageName;
                final int versionCode = info.versionCode;
                // The first package with the given name decides the answer. It returns true only
                // if its versionCode is at least version: installed 5 with required 3 gives true,
                // and required 7 gives false.
                if (pn.equals(packageName)) {
                    Log.e(TAG, "packageName = " + packageName);
                    Log.i(TAG, "本地包versionCode = " + versionCode);
                    Log.i(TAG, "线上包versionCode = " + version);
                    if (version <= versionCode) {
                        return true;
                    }
                    return isAvailable;
                }
            }
        }
        return isAvailable;
    }

    /**
     * 微信支付
     *
     * @param data
     */
    public void wechatPay(JSONObject data) {
        // The plug-in data is parsed first, then the messaging app is checked and then the plug-in
        // at the required version. A null parse result does nothing further.
        WechatPay wechatPay = WechatPay.prase(data);
        if (!isWeixinAvilible(mActivity)) {//检查微信是否安装
            Toast.makeText(mActivity, "您还未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        if (wechatPay != null) {
            if (isAppAvailable(mActivity, wechatPay.getWxPlugInPackageName(), wechatPay.getWxPlugInVersionCode())) {
                Sy277WeChatMethod sy277WeChatMethod = Sy277WeChatMethod.getMethod();
                // Starts payment with the plug-in package, the order number and wx_url. Failing
                // the version check instead offers the plug-in download with its own name, icon
                // and URL.
                sy277WeChatMethod.startPay(mActivity, wechatPay.getWxPlugInPackageName(), wechatPay.getOut_trade_no(), wechatPay.getWx_url());
            } else {
                showDownloadApp("检测您未安装最新版微信支付安全插件，请先下载！", wechatPay.getWx_plug_name(),
                        wechatPay.getWx_plug_icon(), wechatPay.getWx_plug_url());
            }
        }
    }

    /**
     * 微信支付
     *
     * @param json
     */
    @android.webkit.JavascriptInterface
    public void wxPay(final String json) {
        L.e("wxPay");
        L.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String state = jsonObject.optString("state");
                    String msg = jsonObject.optString("msg");
                    // Only state "ok" with a data object starts payment, and the page stays open.
                    // Anything else, or a parse error, reports onPay and closes the page with
                    // resultCode_wechat_pay.
                    if ("ok".equals(state) && data != null) {
                        wechatPay(data);
                    } else {
                        SY277Callback callback = SY277SDK.getInstance().getCallback();
                        if (callback != null) {
                            callback.onPay(false, msg);
                        }
                        exitH5Activity(json, H5WebActivity.resultCode_wechat_pay);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        callback.onPay(false, "数据解析错误");
                    }
                    exitH5Activity(json, H5WebActivity.resultCode_wechat_pay);
                }

            }

        });

    }

    /**
     * 微信支付
     *
     * @param json
     */
    @android.webkit.JavascriptInterface
    public void buoyWxPay(final String json) {
        L.e("buoyWxPay");
        L.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    String state = jsonObject.optString("state");
                    String msg = jsonObject.optString("msg");
                    // Non-ok states and parse errors are silent: no callback fires and the page is
                    // not closed.
                    if ("ok".equals(state) && data != null) {
                        wechatPay(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    @android.webkit.JavascriptInterface
    public String authorizedAccounts() {
        SySDKAuthHelper authHelper = SySDKAuthHelper.get();
        // Returns the account string from SySDKAuthHelper unchanged to the page.
        return authHelper.getAccounts();
    }

    @android.webkit.JavascriptInterface
    public boolean isCanAuthorizedLogin() {
        SySDKAuthHelper authHelper = SySDKAuthHelper.get();
        return authHelper.isCanAuth();
    }

    @android.webkit.JavascriptInterface
    public void onAppAuthorizedLogin() {
        SySDKAuthHelper authHelper = SySDKAuthHelper.get();
        authHelper.doReuqestAuth(mActivity);
    }

    /**
     * 监测是否存在浮窗
     *
     * @return 0 不存在浮窗   1 浮窗展示中
     */
    @android.webkit.JavascriptInterface
    public int isFloatShow() {
        // Returns 1 while the float is shown and 0 otherwise, as documented above.
        return SY277SDK.getInstance().isFloatShow();
    }

    /**
     * <p>调用此接口关闭浮窗</p>
     */
    @android.webkit.JavascriptInterface
    public void closeFloatWindow() {
        SY277SDK.getInstance().hideGameFloat();
    }

    // 初始化浮窗
    public void initFloatView(Activity mActivity) {
        L.e("initFloatView start");
        SDKInfoBean sdkInfo = SDKModel.getInstance().getSDKInfo();
        // Returns early when the SDK info disables the float through is_show_buoy.
        if (!sdkInfo.is_show_buoy()) {
            return;
        }
        SDKModel.getInstance().getSDKInfo();
    }

    //设置SDK数据
    @android.webkit.JavascriptInterface
    public void setSdkData(String phone, String token) {

        L.e("setSdkData\nmobile:" + phone);
        // Writes to the per-platform spName file. getSdkData reads the same two keys back.
        SPUtils spUtils = new SPUtils(mActivity, spName);
        spUtils.putString("mobile", phone);
        spUtils.putString("auth", token);
    }

    //获取SDK数据
    @android.webkit.JavascriptInterface
    public String getSdkData() {

        SPUtils spUtils = new SPUtils(mActivity, spName);

        String token = spUtils.getString("auth");
        String gameID = SDKModel.getInstance().gameID;

        String channel = SDKModel.getInstance().channel;

        String mobile = spUtils.getString("mobile");

        String time = SDKModel.getInstance().getSDKInfo().getTime();
        String sign = "";
        // A null or empty token or mobile becomes "" before signing, so the concatenation never
        // inserts the text null.
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }

        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        // The field order is token, gameID, mobile, channel, time, sign key; changing it changes
        // the MD5. The token is part of the signature only, not the query string. Example: token
        // "t", gameID "12", mobile "", channel "3", time "100" gives "t123100" followed by the
        // key.
        String signStr = token + gameID + mobile + channel + time + SDKModel.getInstance().getSignKey();

        sign = MD5Utils.encode(signStr);

        // Continuing the example: gameid=12&tgid=3&mobile=&time=100&sign=<md5 hex>.
        String responseStr = "gameid=" + gameID + "&tgid=" + channel + "&mobile=" + mobile + "&time=" + time + "&sign=" + sign;


        // The plain query string is logged here. The page receives only the AES-encoded form
        // returned below.
        L.e("getSdkData\nstr:" + responseStr);
        //AES 加密
        String desStr = AESEncrypt.encodeBytes(responseStr.getBytes());

        L.e("desStr:" + desStr);
        return desStr;
    }


//===================缓存数据等管理======================

    /**
     * 保存用户账号信息 ---> JS
     *
     * @param username
     * @param password
     */
    @android.webkit.JavascriptInterface
    public void saveSdkUser(String username, String password) {
        L.e("saveSdkUser");
        L.e("username：" + username);
        SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
        // appid falls back to "1" only when SDK info is null. Each entry is stamped with the
        // current time so getSdkUser can sort newest first.
        String appid = "1";
        if (sdkInfoBean != null) {
            appid = sdkInfoBean.getAppid();
        }
        CacheManager.getInstance().cacheUsers(new UserBean(username, password, System.currentTimeMillis(), appid));
    }

    /**
     * 保存用户账号信息 ---> JS
     *
     * @param username
     * @param password
     */
    @android.webkit.JavascriptInterface
    public void saveSdkUser(String username, String password, String appid) {
        L.e("saveSdkUser");
        L.e("username：" + username);
        L.e("appid：" + appid);
        // Uses the appid supplied by the page instead of the one from SDK info.
        CacheManager.getInstance().cacheUsers(new UserBean(username, password, System.currentTimeMillis(), appid));
    }

    /**
     * 保存用户手机号 ---> JS
     *
     * @param mobile
     */
    @android.webkit.JavascriptInterface
    public void saveSdkMobile(String mobile) {
        L.e("saveSdkUserMobile");
        L.e("mobile：" + mobile);
        SDKInfoBean sdkInfoBean = SDKModel.getInstance().getSDKInfo();
        String appid = "1";
        if (sdkInfoBean != null) {
            appid = sdkInfoBean.getAppid();
        }
        // Same appid fallback and timestamping as saveSdkUser, applied to the mobile cache.
        CacheManager.getInstance().cacheMobiles(new MobileBean(mobile, System.currentTimeMillis(), appid));
    }


    /**
     * 保存用户手机号 ---> JS
     *
     * @param mobile
     */
    @android.webkit.JavascriptInterface
    public void saveSdkMobile(String mobile, String appid) {
        L.e("saveSdkUserMobile");
        L.e("mobile：" + mobile);
        L.e("appid：" + appid);
        // Uses the appid supplied by the page instead of the one from SDK info.
        CacheManager.getInstance().cacheMobiles(new MobileBean(mobile, System.currentTimeMillis(), appid));
    }

    @android.webkit.JavascriptInterface
    public String getSdkUser() {
        // Filters the cache by the current SDK info's appid.
        return getSdkUser(SDKModel.getInstance().getSDKInfo().getAppid());
    }

    /**
     * 返回本地保存用户的账号信息 --> JS
     *
     * @return
     */
    public String getSdkUser(String appId) {

        List<UserBean> userBeans = CacheManager.getInstance().getCacheUsers();
        // Returns "" when nothing is cached. A non-empty cache whose entries all fail the filter
        // yields "[]" instead.
        if (userBeans == null || userBeans.size() == 0) {
            return "";
        }

        List<UserBean> cacheUserBeanList = new ArrayList<>();

        // An empty appId disables filtering, so every cached user is returned.
        if (!TextUtils.isEmpty(appId)) {
            for (UserBean userBean : userBeans) {
                if (appId.equals(userBean.getAppId())) {
                    cacheUserBeanList.add(userBean);
                }
            }
        } else {
            cacheUserBeanList.addAll(userBeans);
        }

        // Swapping the arguments to Long.compare sorts in descending order: addTime 200 comes
        // before 100.
        Collections.sort(cacheUserBeanList, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean userBean, UserBean t1) {
                // Newest first, the order CacheManager hands over.
                return Long.compare(t1.getAddTime(), userBean.getAddTime());
            }
        });
        return transformSdkUserData(cacheUserBeanList);
    }

    @android.webkit.JavascriptInterface
    public String getSdkMobile() {
        // Filters the mobile cache by the current SDK info's appid.
        return getSdkUserMobile(SDKModel.getInstance().getSDKInfo().getAppid());
    }

    /**
     * 返回本地保存的用户手机号 --> JS
     *
     * @return
     */
    public String getSdkUserMobile(String appId) {
        List<MobileBean> cacheMobilesList = CacheManager.getInstance().getCacheUserMobiles();
        // Returns "" when nothing is cached. A filter that matches nothing yields "[]".
        if (cacheMobilesList == null || cacheMobilesList.size() == 0) {
            return "";
        }

        List<MobileBean> sortedMobileList = new ArrayList<>();

        // An empty appId disables filtering, so every cached mobile is returned.
        if (!TextUtils.isEmpty(appId)) {
            for (MobileBean mobileBean : cacheMobilesList) {
                if (appId.equals(mobileBean.getAppId())) {
                    sortedMobileList.add(mobileBean);
                }
            }
        } else {
            sortedMobileList.addAll(cacheMobilesList);
        }

        // Descending by addTime, the same ordering used for users.
        Collections.sort(sortedMobileList, new Comparator<MobileBean>() {
            @Override
            public int compare(MobileBean userBean, MobileBean t1) {
                // Newest first, the order CacheManager hands over.
                return Long.compare(t1.getAddTime(), userBean.getAddTime());
            }
        });
        return transformSdkMobileData(sortedMobileList);
    }


    /**
     * 转换userbean to json str
     *
     * @param userBeanList
     * @return
     */
    private String transformSdkUserData(List<UserBean> userBeanList) {
        StringBuilder resBuilder = new StringBuilder();
        if (userBeanList != null) {
            resBuilder.append("[");
            for (UserBean userBean : userBeanList) {
                resBuilder.append("{");
                // Username and password go through JSONObject.quote, which adds quotes and
                // escaping; appid is placed between literal quotes. Two users give
                // [{"username":"a","password":"p","appid":"1"},{...}].
                resBuilder.append("\"username\":" + JSONObject.quote(userBean.getUsername()) + ",\"password\":" + JSONObject.quote(userBean.getPassword()) + ",\"appid\":\"" + userBean.getAppId() + "\"");
                resBuilder.append("}");
                resBuilder.append(",");
            }
            // 去掉末尾多余的逗号
            if (!userBeanList.isEmpty()) {
                // Each entry is followed by a comma, and this removes the last one. An empty list
                // skips it and gives "[]"; a null list gives "".
                resBuilder.deleteCharAt(resBuilder.length() - 1);
            }
            resBuilder.append("]");
        }

        return resBuilder.toString();
    }

    /**
     * 转换MobileBean to json str
     *
     * @param mobileList
     * @return
     */
    private String transformSdkMobileData(List<MobileBean> mobileList) {
        StringBuilder resBuilder = new StringBuilder();
        if (mobileList != null) {
            resBuilder.append("[");
            for (MobileBean mb : mobileList) {
                resBuilder.append("{");
                // The mobile and appid values are placed between literal quotes. Example:
                // [{"mobile":"m1","appid":"1"}].
                resBuilder.append("\"mobile\":\"" + mb.getMobile() + "\",\"appid\":\"" + mb.getAppId() + "\"");
                resBuilder.append("}");
                resBuilder.append(",");
            }
            // 去掉末尾多余的逗号
            if (!mobileList.isEmpty()) {
                // Same trailing-comma removal as in the user list: an empty list gives "[]" and a
                // null list gives "".
                resBuilder.deleteCharAt(resBuilder.length() - 1);
            }
            resBuilder.append("]");
        }
        return resBuilder.toString();
    }

    /**
     * 删除手机号
     *
     * @param mobile 手机号
     */
    @android.webkit.JavascriptInterface
    public void delSdkMobile(String mobile) {
        CacheManager.getInstance().deleteUserMobile(mobile);
    }

    /**
     * 删除用户
     *
     * @param username 用户名
     */
    @android.webkit.JavascriptInterface
    public void delSdkUser(String username) {
        CacheManager.getInstance().deleteUser(username);
    }


    /**
     * 退出回调
     */
    @android.webkit.JavascriptInterface
    public void exitCallback(final String json) {
        L.e("exitCallback");
        L.e("json:" + json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The page is finished first, with resultCode_exit and the raw JSON, and the game
                // callback follows in the same UI-thread task. On "ok", SDK info is cleared and
                // IS_TOUTIAOSDK_INITED is reset. A parse error is only logged, so onExit is not
                // sent.
                exitH5Activity(json, H5WebActivity.resultCode_exit);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String state = jsonObject.optString("state");
                    SY277Callback callback = SY277SDK.getInstance().getCallback();
                    if (callback != null) {
                        if ("ok".equals(state)) {
                            SDKModel.getInstance().clearSDKInfo();
                            // 重置渠道sdk初始化标识
                            Constant.IS_TOUTIAOSDK_INITED = false;
                            callback.onExit(true, "exit");
                        } else {
                            callback.onExit(false, "cancel");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }


    /**
     * 登出回调
     */
    @android.webkit.JavascriptInterface
    public void logout() {
        Log.e("LOGOUT", "xxxxLogOut");
        SY277Callback callback = SY277SDK.getInstance().getCallback();
        // The stored username and token are cleared before the game's onUserLogout runs, so the
        // callback sees no logged-in user.
        SY277Model.getInstance().setUsername(null);
        SY277Model.getInstance().setToken(null);

        if (callback != null) {
            callback.onUserLogout();
        }
        // Closes the page with result code 1 and empty callback_data. This method does not post to
        // the UI thread.
        exitH5Activity("", 1);
    }

}
