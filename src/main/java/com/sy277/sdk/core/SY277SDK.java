/*
 * Serves as the game's single entry point: a lazily created singleton that adds login, payment,
 * trial, download and role-report calls on top of the inherited initialization. Login, pay and
 * trial open H5WebActivity with URLs taken from the SDKInfoBean in SDKModel, so they need init to
 * have succeeded. Login and pay return early otherwise. The lifecycle methods keep isPause in step
 * with the game activity and show or hide the in-game float.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.PayParams;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.ThreadUtils;

import org.apache.commons.codec.binary.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SY277SDK extends Core {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SY277SDK instance;
    private Application mApplication;
    private boolean isCloudInit = false;

    private SY277SDK() {
    }

    public static SY277SDK getInstance() {
        if (instance == null) {
            synchronized (SY277SDK.class) {
                if (instance == null) {
                    instance = new SY277SDK();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean isDebug) {
        L.isDebug = isDebug;
    }

    public void onApplicationCreated(Application application) {
        mApplication = application;
        CacheManager.getInstance().doAppInit();
    }

    /**
     * Application 未传入时取游戏 Activity 的
     */
    public Application getApplication() {
        // Lets callers that skipped onApplicationCreated still get an Application once an activity
        // is known. Returns null if neither is set.
        if (mApplication == null && sdkActivity != null) {
            return sdkActivity.getApplication();
        }
        return mApplication;
    }

    @Override
    public void init(Activity activity, String appId, String gameId, String appKey) {
        super.init(activity, appId, gameId, appKey);
        // CloudSdkHelper is set up at most once for the singleton, on the first call with a
        // non-null activity.
        if (activity != null && !isCloudInit) {
            isCloudInit = true;
            CloudSdkHelper.init(activity);
        }
    }

    public void login(Activity activity) {
        if (!checkInit()) {
            L.e("SDK还未初始化");
            return;
        }
        // 云游戏中带上客户端鉴权得到的 uid 与 token
        String url = CloudSdkHelper.isCloudGame && !TextUtils.isEmpty(CloudSdkHelper._receivedCloudMsg)
                ? SDKModel.getInstance().getSDKInfo().getCloudGameLoginUrl(CloudSdkHelper._receivedCloudMsg)
                : SDKModel.getInstance().getSDKInfo().getLogin_url();
        H5WebActivity.goToWebActivity(activity, url, 2);
    }

    public void pay(Activity activity, PayParams params) {
        if (!checkInit()) {
            L.e("SDK还未初始化");
            return;
        }
        // The caller's params are changed in place: gameid is overwritten with the value from
        // SDKModel before it is read back below.
        params.setGameid(SDKModel.getInstance().gameID);
        // LinkedHashMap keeps insertion order, so the fields appear in the URL in exactly this
        // order.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("username", params.getUsername());
        fields.put("token", params.getToken());
        fields.put("amount", params.getAmount());
        fields.put("serverid", params.getServerid());
        fields.put("servername", params.getServername());
        fields.put("role_id", params.getRole_id());
        fields.put("role_name", params.getRole_name());
        fields.put("product_name", params.getProduct_name());
        fields.put("pid", params.getPid());
        fields.put("out_trade_no", params.getOut_trade_no());
        fields.put("extendsinfo", params.getExtendsinfo());
        fields.put("gameid", params.getGameid());
        StringBuilder url = new StringBuilder(SDKModel.getInstance().getSDKInfo().getPay_url());
        try {
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                // Null fields become empty values, and each value is URL-encoded as UTF-8, so a
                // servername of S 1 is sent as S+1. Every pair is added with a leading &, after
                // whatever the pay URL already holds.
                Object value = field.getValue() == null ? "" : field.getValue();
                url.append("&").append(field.getKey()).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            L.e("pay error : " + e.getMessage());
            return;
        }
        L.e("pay_url:" + url);
        H5WebActivity.goToWebActivity(activity, url.toString(), 1);
    }

    public void onResume(Activity activity) {
        isPause = false;
        // The float returns on resume only for a logged-in user; pause and stop hide it
        // unconditionally.
        if (SDKModel.getInstance().getUserInfo() != null) {
            showGameFloat();
        }
    }

    public void onPause(Activity activity) {
        isPause = true;
        hideGameFloat();
    }

    public void onStop(Activity activity) {
        isPause = true;
        hideGameFloat();
    }

    public void goToTrialPage(Activity activity) {
        H5WebActivity.goToWebActivity(activity, SDKModel.getInstance().getSDKInfo().getTrialUrl(), 3);
    }

    /**
     * Base64 解码为 UTF-8 文本
     */
    public String decode(String text) {
        // Bytes that are not valid UTF-8 become replacement characters instead of causing a
        // failure.
        return new String(Base64.decodeBase64(text), StandardCharsets.UTF_8);
    }

    /**
     * 用系统下载管理器把文件下载到 CacheManager.getApkDir()
     */
    public void fileDownload(Activity activity, String url, String name, String logo) {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setDescription(logo);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved as the given name plus .apk inside CacheManager's APK directory, so
        // the same name downloaded twice targets the same path.
        request.setDestinationUri(Uri.fromFile(new File(CacheManager.getInstance().getApkDir(), name + ".apk")));
        // enqueue only hands the request to the system service; the download and its notification
        // run outside this method.
        downloadManager.enqueue(request);
        L.e("fileDownload : " + url);
    }

    public void onGameCreateRole(String roleId) {
        // Creation is reported as level 0.
        reportRole(roleId, 0, "create");
    }

    public void onGameRoleUpLevel(String roleId, int level) {
        reportRole(roleId, level, "levelup");
    }

    private void reportRole(String roleId, int level, String op) {
        // Without a logged-in user, username and token are sent empty rather than left out.
        SDKUserInfoBean user = SDKModel.getInstance().getUserInfo();
        final Map<String, String> params = new HashMap<>();
        params.put("gameid", SDKModel.getInstance().gameID);
        params.put("username", user == null ? "" : user.getUsername());
        params.put("token", user == null ? "" : user.getToken());
        params.put("role_id", roleId);
        params.put("level", String.valueOf(level));
        params.put("op", op);
        // The post runs on the IO thread, and its answer or error is only logged.
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                try {
                    L.e("role " + op + " : " + OkHttpHelper.getInstance().post("sdk/role", params));
                } catch (Exception e) {
                    L.e("role error : " + e.getMessage());
                }
            }
        });
    }
}
