/*
 * Posts work either to the main looper or to a shared cached thread pool. A post made from the
 * main thread still runs later, not inline, and the pool adds threads as needed.
 */
package com.sy277.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService ioExecutor = Executors.newCachedThreadPool();

    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnIOThread(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
}
