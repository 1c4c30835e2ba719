/*
 * Reports whether every given permission is granted to this process, using the application held by
 * SY277SDK. The first denial returns false at once, and a call with no arguments returns true.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.sy277.sdk.core.SY277SDK;

public class PermissionUtils {
    public static boolean isGranted(String... permissions) {
        Context context = SY277SDK.getInstance().getApplication();
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
