/*
 * Checks whether the WeChat package is installed, and starts a separate pay plug-in app by package
 * name with the order number and pay URL as the extras out_trade_no and wx_url. A single shared
 * instance with no state serves every caller.
 */
package com.sy277.sdk.pay.wechat;

import android.app.Activity;
import android.content.Intent;

import com.sy277.sdk.utils.AppsUtils;
import com.sy277.sdk.utils.L;

public class Sy277WeChatMethod {
    private static final Sy277WeChatMethod method = new Sy277WeChatMethod();

    public static Sy277WeChatMethod getMethod() {
        return method;
    }

    public boolean isWeixinAvailable(Activity activity) {
        return AppsUtils.isInstallApp(activity, "com.tencent.mm");
    }

    /**
     * 启动微信支付插件 App，带上订单号和支付地址
     */
    public void startPay(Activity activity, String pluginPackage, String out_trade_no, String wx_url) {
        // A null launch intent, from a package that isn't installed or has no launcher activity,
        // is logged and nothing is started.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pluginPackage);
        if (intent == null) {
            L.e("startPay : " + pluginPackage + " 没有启动页");
            return;
        }
        intent.putExtra("out_trade_no", out_trade_no);
        intent.putExtra("wx_url", wx_url);
        activity.startActivity(intent);
    }
}
