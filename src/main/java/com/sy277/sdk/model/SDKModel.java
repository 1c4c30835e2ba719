/*
 * Process-wide holder, reached through the lazily created getInstance singleton. It keeps the
 * parsed SDKInfoBean and SDKUserInfoBean along with loose SDK settings such as keys, channel,
 * emulator flag, identity limits and the user token. setSDKInfo and setUserInfo parse a server
 * response and replace the stored bean only when its state is "ok". clearSDKInfo drops both beans
 * and the init flag.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.db.UserToken;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKModel {
    private boolean isEmulator = false;

    private volatile static SDKModel instance;

    private volatile SDKInfoBean sdkInfoBean;//SDK信息
    private volatile SDKUserInfoBean userInfoBean;//用户信息

    /**
     * Static, so it belongs to the class rather than the singleton; setIsInit writes it through
     * any instance.
     */
    private static boolean isInit;

    private SDKModel() {
    }

    /**
     * Double-checked locking. The volatile instance lets the unsynchronized first check see a
     * fully built object, and the second check inside the lock stops two threads from each
     * creating one.
     */
    public static SDKModel getInstance() {
        if (instance == null) {
            synchronized (SDKModel.class) {
                if (instance == null) {
                    instance = new SDKModel();
                }
            }
        }
        return instance;
    }

    public int idCardType = 0;
    public int maxTime = 5400;
    public int onlineTime = 0;
    public String description = "";
    public String description2 = "";
    public int startTime = 0;
    public int endTime = 0;

    public void setIdInfo(int idCardType, int maxTime, int onlineTime, String description, String description2, int startTime, int endTime) {
        this.idCardType = idCardType;
        this.maxTime = maxTime;
        this.onlineTime = onlineTime;
        this.description = description;
        this.description2 = description2;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        SDKModel.isInit = isInit;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public void setEmulator(boolean emulator) {
        isEmulator = emulator;
    }

    /**
     * Resets only the init flag and the two beans. Keys, channel, emulator flag, identity fields
     * and the user token are kept.
     */
    public void clearSDKInfo() {
        isInit = false;
        sdkInfoBean = null;
        userInfoBean = null;
    }

    public synchronized SDKInfoBean getSDKInfo() {
        return sdkInfoBean;
    }


    /**
     * getString and getJSONObject throw when state or data is missing, and that exception is
     * caught. A malformed, incomplete or non-"ok" response therefore leaves the previous
     * sdkInfoBean in place.
     */
    public void setSDKInfo(String jo) {
        try {
            JSONObject object = new JSONObject(jo);
            String state = object.getString("state");
            if ("ok".equals(state)) {
                JSONObject data = object.getJSONObject("data");
                sdkInfoBean = SDKInfoBean.parse(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SDKUserInfoBean getUserInfo() {
        return userInfoBean;
    }

    /**
     * Uses opt lookups, so an "ok" response without a data object still calls
     * SDKUserInfoBean.parse, passing null. Only text that cannot be parsed as JSON is caught.
     */
    public void setUserInfo(String jo) {
        try {
            JSONObject object = new JSONObject(jo);
            String state = object.optString("state");
            if ("ok".equals(state)) {
                JSONObject data = object.optJSONObject("data");
                userInfoBean = SDKUserInfoBean.parse(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String appID, appKey, signKey, desKey;

    public String gameID;

    public String getDesKey() {
        return desKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setDesKey(String desKey) {
        this.desKey = desKey;
    }

    public String oldChannel = "ea0000002";
    public String channel = "ea0000002";
    public String version = "";
    public String pf = "277sy";

    public UserToken ut;

    public void setUt(UserToken ut) {
        this.ut = ut;
    }

    //sdk平台标识
    private String sdkPlatformTag;

    /**
     * Falls back to "quanquan" when the tag is null or empty.
     */
    public String getSdkPlatformTag() {
        return TextUtils.isEmpty(sdkPlatformTag) ? "quanquan" : sdkPlatformTag;
    }

    public void setSdkPlatformTag(String sdkPlatformTag) {
        this.sdkPlatformTag = sdkPlatformTag;
    }
}
