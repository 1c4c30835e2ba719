/*
 * Reads the ANDROID_ID once per process into a static field, and reads the host app's debuggable
 * flag. Both go through the application held by SY277SDK.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.ACache;
import com.sy277.sdk.model.CacheManager;

public class DeviceHelper {
    public static String mANDROIDID = "";
    public static String mOAID = "";

    /**
     * The ANDROID_ID, read once and kept in the SD card cache, where CacheManager.getAppDevice
     * restores it at the next start.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(mANDROIDID)) {
            Context context = SY277SDK.getInstance().getApplication();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty or null ID is neither kept nor cached, so later calls query Settings again
            // and return an empty string until an ID appears.
            if (!TextUtils.isEmpty(id)) {
                mANDROIDID = id;
                ACache.get(CacheManager.getInstance().getDataCacheFileDir()).put("ANDROID_ID", id);
            }
        }
        return mANDROIDID;
    }

    /**
     * 可调试的包视为调试机
     */
    public static boolean isDebugMachine() {
        Context context = SY277SDK.getInstance().getApplication();
        // The FLAG_DEBUGGABLE bit is set for debuggable builds, and that bit alone makes a device
        // count as a debug machine here.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
