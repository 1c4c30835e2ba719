/*
 * Checks whether a package is installed, and launches another app by package name with a JSON
 * string as its json extra.
 */
package com.sy277.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppsUtils {
    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that exception becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动该包的 App，并把页面给的 JSON 带过去
     */
    public static void toApp(Context context, String json, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            L.e("toApp : " + packageName + " 没有启动页");
            return;
        }
        intent.putExtra("json", json);
        // NEW_TASK lets the launch work from a context that isn't an Activity, such as the
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
