/*
 * Runs SDK start-up and the in-game overlays on top of HttpCore. init starts a host lookup, checks
 * its arguments and stores the ids in SDKModel. initSDKApi runs once both the lookup and the ids
 * are ready, coordinated through the initReady and isDomainInit flags. After login, onLogin
 * attaches floating views to the activity's decor view, and exit and goToUserCenter open web pages
 * built from SDKModel's SDK info and user data.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.encrypt.RSAEncrypt;
import com.sy277.sdk.encrypt.RSAUtil;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.net.HostHelper;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.speed.YqSpeedHelper;
import com.sy277.sdk.speed.view.SpeedDebugFloatView;
import com.sy277.sdk.speed.view.SpeedDebugMenu;
import com.sy277.sdk.speed.view.SpeedFloatView;
import com.sy277.sdk.speed.view.SpeedFloatingMenu;
import com.sy277.sdk.ui.ExitWebActivity;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.Yq277FloatView;
import com.sy277.sdk.utils.DeviceHelper;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.NetworkUtils;
import com.sy277.sdk.utils.SdkUtils;
import com.sy277.sdk.utils.ThreadUtils;

import org.apache.commons.codec.binary.Base64;

import java.util.TreeMap;

public class Core extends HttpCore {
    public static final String VERSION_NAME = "5.0";
    public static final int GENERATION = 2;

    /**
     * Created on the first click of the debug float and reused afterwards; its dismiss callback
     * shows the float again.
     */
    private SpeedDebugMenu mDebugMenu;


    /**
     * Created on the first click of the speed float and reused; dismissing it makes the speed
     * float visible again.
     */
    private SpeedFloatingMenu mFloatingMenu;

    /**
     * initSDKApi needs both the host lookup result and the stored IDs. Whichever of init and
     * onResult finishes second starts it: on the caller's thread from init, or on the IO thread
     * from onResult. Each sets its own flag and reads the other's under the Core lock, so exactly
     * one of them starts it.
     */
    private boolean initReady = false;
    /**
     * Set once the host lookup reports back; read and written only under the Core lock.
     */
    private boolean isDomainInit;
    /**
     * initSDKApi is handed to the IO thread rather than run inside the callback.
     */
    private final HostHelper.HostCallBack hostCallBack = new HostHelper.HostCallBack() {
        @Override
        public void onResult() {
            synchronized (Core.this) {
                isDomainInit = true;
                if (initReady) {
                    ThreadUtils.runOnIOThread(new Runnable() {
                        @Override
                        public void run() {
                            initSDKApi();
                        }
                    });
                }
            }
        }
    };

    /**
     * An argument error is reported through getCallback().onInit(false, ...) on the UI thread and
     * returns before initReady is set. initSDKApi therefore never runs for that call, even after
     * the host lookup finishes.
     */
    public void init(Activity activity, String appId, String gameId, String appKey) {
        HostHelper hostHelper = new HostHelper();
        // The lookup starts before any argument check, so it runs even when init then fails.
        hostHelper.startTurn(hostCallBack);

        if (activity == null) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        // Registers the activity through HttpCore when it has not been seen yet.
        if (!isActivityReady) {
            onActivityCreated(activity);
        }

        sdkActivity = activity;

        // Runs before the id checks, so the APK comment is read even when an id is missing.
        SdkUtils.readApkComment(sdkActivity);

        if (TextUtils.isEmpty(appId)) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        if (TextUtils.isEmpty(gameId)) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            if (getCallback() != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getCallback().onInit(false, "参数错误：参数不能为null");
                    }
                });
            }
            return;
        }

        // The ids are stored before initReady is set below, so whichever path starts initSDKApi
        // finds them in place.
        SDKModel.getInstance().appID = appId;
        SDKModel.getInstance().gameID = gameId;
        SDKModel.getInstance().appKey = appKey;

        synchronized (this) {
            initReady = true;
            // If the lookup is still pending, hostCallBack starts initSDKApi later instead.
            if (isDomainInit) {
                L.d(Constant.REQUEST_URL);
                L.d(Constant.REQUEST_DOMAIN);
                initSDKApi();
            }
        }
        // Runs right after the ids are stored, whether initSDKApi has started or is still waiting
        // for the host lookup.
        SySDKAuthHelper.get().readyAuth(activity);
    }

    /**
     * Shows each overlay that applies: the game float always, and the debug float on debug
     * machines. The speed float needs the speed helper ready and quick_speed "1", and the trial
     * float needs isTrial 1 plus a non-empty trial URL. It then requests user certification.
     */
    @Override
    public void onLogin() {
        isPause = false;
        showGameFloat();

        if (DeviceHelper.isDebugMachine()) {
            showDebugFloat();
        }
        if (YqSpeedHelper.hasInitOk) {
            if (SDKModel.getInstance().getSDKInfo().getQuick_speed().equals("1"))
                showSpeedFloat();
        }
        if (SDKModel.getInstance().getSDKInfo().getIsTrial() == 1) {
            if (!TextUtils.isEmpty(SDKModel.getInstance().getSDKInfo().getTrialUrl())) {
                showTrialFloat();
            }
        }
        getUserCertification();
    }

    // 试玩悬浮框
    private Yq277FloatView mTrialFloatView = null;

    /**
     * Adds the trial float at most once per Core, skipping it when this instance has one or
     * Yq277FloatView.isAddTrialFloat is set. The view fills the decor view, and a click opens the
     * trial page. If the decor view is not a FrameLayout, the view is created but never attached,
     * and the non-null field stops later attempts.
     */
    private void showTrialFloat() {
        if (mTrialFloatView == null) {
            if (!Yq277FloatView.isAddTrialFloat) {
                mTrialFloatView = new Yq277FloatView(sdkActivity, null, false);
                if (sdkActivity != null) {
                    View decorView = sdkActivity.getWindow().getDecorView();
                    if (decorView != null && decorView instanceof FrameLayout) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        ((FrameLayout) decorView).addView(mTrialFloatView, layoutParams);
                        mTrialFloatView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SY277SDK.getInstance().goToTrialPage(sdkActivity);
                            }
                        });
                    }
                }
            }
        }
    }

    // 游戏悬浮框
    private Yq277FloatView mGameFloatView = null;

    /**
     * Hides without removing, so showGameFloat can make the same view visible again.
     */
    public void hideGameFloat() {
        if (mGameFloatView != null) {
            mGameFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates and attaches the float on first use under the same rules as the trial float, then
     * makes any existing view visible; a click opens the user center. If isAddGameFloat is already
     * set and this Core has no view, nothing is shown.
     */
    public void showGameFloat() {
        //添加游戏悬浮框，点击进入用户中心
        if (mGameFloatView == null) {
            if (!Yq277FloatView.isAddGameFloat) {
                mGameFloatView = new Yq277FloatView(sdkActivity, null, true);
                if (sdkActivity != null) {
                    View decorView = sdkActivity.getWindow().getDecorView();
                    if (decorView != null && decorView instanceof FrameLayout) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        ((FrameLayout) decorView).addView(mGameFloatView, layoutParams);
                        mGameFloatView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SY277SDK.getInstance().goToUserCenter(sdkActivity);
                            }
                        });
                    }
                }
            }
        }
        if (mGameFloatView != null) {
            mGameFloatView.setVisibility(View.VISIBLE);
        }
    }

    private SpeedFloatView mSpeedFloatView = null;

    /**
     * Guarded only by the per-instance field, with no static flag. A click hides the float and
     * shows the menu, which is created once; dismissing the menu makes the float visible again.
     */
    public void showSpeedFloat() {
        //添加加速悬浮框
        if (mSpeedFloatView == null) {
            mSpeedFloatView = new SpeedFloatView(sdkActivity, null);
            if (sdkActivity != null) {
                View decorView = sdkActivity.getWindow().getDecorView();
                if (decorView != null && decorView instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    ((FrameLayout) decorView).addView(mSpeedFloatView, layoutParams);
                    mSpeedFloatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mFloatingMenu == null) {
                                mFloatingMenu = new SpeedFloatingMenu(sdkActivity, (dialog) -> {
                                    if (mSpeedFloatView != null) mSpeedFloatView.setVisibility(View.VISIBLE);
                                });
                            }
                            if (mSpeedFloatView != null) mSpeedFloatView.setVisibility(View.GONE);
                            mFloatingMenu.show();
                        }
                    });
                }
            }
        }
        if (mSpeedFloatView != null) {
            mSpeedFloatView.setVisibility(View.VISIBLE);
        }
    }

    private SpeedDebugFloatView mDebugFloatView = null;
    /**
     * Same pattern as showSpeedFloat, with the debug float and debug menu.
     */
    public void showDebugFloat() {
        //添加调试悬浮框
        if (mDebugFloatView == null) {
            mDebugFloatView = new SpeedDebugFloatView(sdkActivity, null);
            if (sdkActivity != null) {
                View decorView = sdkActivity.getWindow().getDecorView();
                if (decorView != null && decorView instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    ((FrameLayout) decorView).addView(mDebugFloatView, layoutParams);
                    mDebugFloatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDebugMenu == null) {
                                mDebugMenu = new SpeedDebugMenu(sdkActivity, (dialog) -> {
                                    if (mDebugFloatView != null) mDebugFloatView.setVisibility(View.VISIBLE);
                                });
                            }
                            if (mDebugFloatView != null) mDebugFloatView.setVisibility(View.GONE);
                            mDebugMenu.show();
                        }
                    });
                }
            }
        }
        if (mDebugFloatView != null) {
            mDebugFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without network the activity is finished and the process killed, so the checks below are
     * only reached when online.
     */
    public void exit(Activity context, final int requestCode) {

        if (!NetworkUtils.isAvailable(context)) {
            context.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (!checkInit()) {
            L.e("SDK还未初始化");
            return;
        }
        String channel_id = SDKModel.getInstance().channel;
        String game_id = SDKModel.getInstance().gameID;

        // Example: gameID 12 and channel 34 give close_url followed by ?gameid=12&tgid=34;
        // requestCode is passed on to ExitWebActivity.
        String exit_url = SDKModel.getInstance().getSDKInfo().getClose_url() + "?gameid=" + game_id + "&tgid=" + channel_id;
        L.e("exit_url:" + exit_url);

        ExitWebActivity.goToWebActivity(context, exit_url, requestCode);
    }

    /**
     * Needs both init and a logged-in user, otherwise it only logs. It opens the buoy URL with two
     * values: the encrypted user fields Base64-encoded as data, and the RSA-encrypted AES key
     * Base64-encoded as access_token.
     */
    public void goToUserCenter(Context context) {
        if (!checkInit()) {
            L.e("SDK还未初始化");
            return;
        }
        SDKUserInfoBean sdkUserInfoBean = SDKModel.getInstance().getUserInfo();
        if (sdkUserInfoBean == null) {
            L.e("您还未登录！");
            return;
        }

        String token = sdkUserInfoBean.getToken();
        String userName = sdkUserInfoBean.getUsername();
        String game_id = SDKModel.getInstance().getSDKInfo().getGameid();
        // Seconds since the epoch; integer division drops the milliseconds, so 1234567 ms gives
        // "1234".
        String time = System.currentTimeMillis() / 1000 + "";

        // TreeMap keeps the keys sorted (gameid, time, token, username), giving encryptData a
        // fixed order.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("token", token);
        map.put("time", time);
        map.put("username", userName);
        map.put("gameid", game_id);

        try {
            String str = OkHttpHelper.getInstance().encryptData(map, "YOUR_SIGN_KEY");
            String postData_base64 = new String(Base64.encodeBase64(str.getBytes()));

            String keyaes = RSAUtil.encryptByPublic(getAESKey(), RSAEncrypt.pub);
            String postAccess_Base64 = new String(Base64.encodeBase64(keyaes.getBytes()));

            // Both values are appended with "&", so buoy_url must already carry its own query
            // string.
            String url = SDKModel.getInstance().getSDKInfo().getBuoy_url() + "&data=" + postData_base64 + "&access_token=" + postAccess_Base64;
            L.e("usercenter_url:" + url);
            H5WebActivity.goToWebActivity(context, url,0);
        } catch (Exception e) {
            // Any failure while encrypting or building the URL is only logged, and no page opens.
            e.printStackTrace();
            L.e("floatButton error :" + e.getMessage());
        }
    }

    //1显示 2未显示
    public int isFloatShow() {
        // A float that was never created counts as not shown, the same as a hidden one.
        if (mGameFloatView != null && mGameFloatView.getVisibility() == View.VISIBLE) {
            return 1;
        } else {
            return 2;
        }
    }
}
