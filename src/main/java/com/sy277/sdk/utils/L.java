/*
 * Logs under one tag: d writes only while isDebug is true, and e always writes.
 */
package com.sy277.sdk.utils;

import android.util.Log;

public class L {
    private static final String TAG = "277sdk";
    public static boolean isDebug = false;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
