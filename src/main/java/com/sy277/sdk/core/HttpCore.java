/*
 * Holds the game activity and the registered callback, and runs SDK initialization and the
 * real-name lookup as HTTP posts on the IO thread. initSDKApi fills the shared SDKModel singleton
 * with the init response and keys, and passes any server host list to HostHelper. It then reports
 * to the callback on the UI thread. checkInit and getUserCertification rely on that model being
 * filled. getAESKey creates one random key per instance on first use and returns the same key
 * afterwards.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKUserInfoBean;
import com.sy277.sdk.net.HostHelper;
import com.sy277.sdk.net.OkHttpHelper;
import com.sy277.sdk.speed.YqSpeedHelper;
import com.sy277.sdk.utils.DeviceHelper;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.ThreadUtils;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpCore {
    public Activity sdkActivity;
    /**
     * Set only by onActivityCreated; SY277SDK's lifecycle methods keep isPause up to date.
     */
    protected boolean isActivityReady = false;
    protected boolean isPause = false;

    private SY277Callback mCallback;
    private String mAESKey;

    public void registerCallback(SY277Callback callback) {
        mCallback = callback;
    }

    public SY277Callback getCallback() {
        return mCallback;
    }

    public void onActivityCreated(Activity activity) {
        sdkActivity = activity;
        isActivityReady = true;
    }

    public boolean checkInit() {
        return SDKModel.getInstance().isInit();
    }

    /**
     * 本进程的 AES 密钥：16 位随机字符，首次使用时生成
     */
    public synchronized String getAESKey() {
        // Synchronized so that two threads asking at once still share one key. Sixteen characters
        // from this 62-letter alphabet are all ASCII, so they give 16 key bytes, the size of an
        // AES-128 key.
        if (mAESKey == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            mAESKey = sb.toString();
        }
        return mAESKey;
    }

    public abstract void onLogin();

    /**
     * 在 IO 线程请求 sdk/init，在 UI 线程回调 onInit
     */
    protected void initSDKApi() {
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                SDKModel model = SDKModel.getInstance();
                Map<String, String> params = new HashMap<>();
                params.put("appid", model.appID);
                params.put("gameid", model.gameID);
                params.put("tgid", model.channel);
                params.put("device_id", DeviceHelper.getDeviceId());
                // Stays false unless the server answers with state ok; the server's msg is still
                // passed on in that case.
                boolean isSuccess = false;
                String msg;
                try {
                    String result = OkHttpHelper.getInstance().post("sdk/init", params);
                    JSONObject object = new JSONObject(result);
                    msg = object.optString("msg");
                    if ("ok".equals(object.optString("state"))) {
                        JSONObject data = object.getJSONObject("data");
                        model.setSDKInfo(result);
                        model.setSignKey(data.optString("sign_key"));
                        model.setDesKey(data.optString("des_key"));
                        model.setIsInit(true);
                        SDKInfoBean info = model.getSDKInfo();
                        if ("1".equals(info.getQuick_speed())) {
                            YqSpeedHelper.init(info.speedRate);
                        }
                        // A host list takes precedence over the single request_url. When neither
                        // is present, the backup hosts set by earlier calls stay in place.
                        if (info.getRequestUrlList() != null) {
                            HostHelper.setHosts(info.getRequestUrlList());
                        } else if (!TextUtils.isEmpty(info.getRequest_url())) {
                            HostHelper.setHosts(Collections.singletonList(info.getRequest_url()));
                        }
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    L.e("init error : " + e.getMessage());
                    // Any failure in this block, whether network, HTTP status or JSON, ends here
                    // with a fixed network-error message and success false.
                    msg = "网络错误";
                }
                // Final copies let the UI-thread runnable capture the outcome.
                final boolean success = isSuccess;
                final String message = msg;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read again on the UI thread, and a missing one simply
                        // drops the result.
                        if (getCallback() != null) {
                            getCallback().onInit(success, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询已登录用户的实名信息，存入 SDKModel
     */
    protected void getUserCertification() {
        final SDKUserInfoBean user = SDKModel.getInstance().getUserInfo();
        // With no logged-in user, nothing is requested and no model data changes.
        if (user == null) {
            return;
        }
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("gameid", SDKModel.getInstance().gameID);
                params.put("username", user.getUsername());
                params.put("token", user.getToken());
                try {
                    JSONObject object = new JSONObject(OkHttpHelper.getInstance().post("sdk/certification", params));
                    JSONObject data = object.optJSONObject("data");
                    if ("ok".equals(object.optString("state")) && data != null) {
                        // Missing numeric fields become 0 and missing texts become empty, through
                        // optInt and optString.
                        SDKModel.getInstance().setIdInfo(data.optInt("id_card_type"), data.optInt("max_time"),
                                data.optInt("online_time"), data.optString("description"),
                                data.optString("description2"), data.optInt("start_time"), data.optInt("end_time"));
                    } else {
                        // A non-ok state or absent data leaves the model's existing ID info as it
                        // was.
                        L.e("certification : " + object.optString("msg"));
                    }
                } catch (Exception e) {
                    L.e("certification error : " + e.getMessage());
                }
            }
        });
    }
}
