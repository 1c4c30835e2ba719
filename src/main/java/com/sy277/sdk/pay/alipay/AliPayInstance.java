/*
 * Runs Alipay's blocking PayTask on a new background thread per call and returns the answer
 * through the caller's Handler. pay sends the raw text with what 1 and payV2 sends a Map with what
 * 2, so the receiver picks the matching Result constructor by what. getInstance builds a fresh
 * object each time, and its only state is the Activity passed to PayTask.
 */
package com.sy277.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayInstance {
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_PAY_V2_FLAG = 2;

    private final Activity mActivity;

    private AliPayInstance(Activity activity) {
        mActivity = activity;
    }

    public static AliPayInstance getInstance(Activity activity) {
        return new AliPayInstance(activity);
    }

    /**
     * 在后台线程调起支付宝，原始结果文本以 what=1 发给 handler
     */
    public void pay(final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(mActivity).pay(payInfo, true);
                handler.sendMessage(Message.obtain(handler, SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /**
     * 在后台线程调起支付宝，结果 Map 以 what=2 发给 handler
     */
    public void payV2(final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(mActivity).payV2(payInfo, true);
                handler.sendMessage(Message.obtain(handler, SDK_PAY_V2_FLAG, result));
            }
        }).start();
    }
}
