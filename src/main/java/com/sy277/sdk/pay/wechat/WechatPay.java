/*
 * Holds a WeChat pay order that prase reads from JSON. It keeps the order number and pay URL that
 * are handed to the pay plug-in, plus the plug-in's package name, version code, name, icon and
 * download URL. The getters return exactly what prase stored.
 */
package com.sy277.sdk.pay.wechat;

import org.json.JSONObject;

/**
 * 微信支付下单结果，JSON 键与字段同名
 */
public class WechatPay {
    private String out_trade_no;
    private String wx_url;
    private String wxPlugInPackageName;
    private int wxPlugInVersionCode;
    private String wx_plug_name;
    private String wx_plug_icon;
    private String wx_plug_url;

    public static WechatPay prase(JSONObject data) {
        // A null object yields null rather than an empty order, so callers must check the result
        // before using the getters.
        if (data == null) {
            return null;
        }
        WechatPay pay = new WechatPay();
        pay.out_trade_no = data.optString("out_trade_no");
        pay.wx_url = data.optString("wx_url");
        pay.wxPlugInPackageName = data.optString("wxPlugInPackageName");
        // optInt gives 0 for a missing or unreadable version code, and the string fields default
        // to empty.
        pay.wxPlugInVersionCode = data.optInt("wxPlugInVersionCode");
        pay.wx_plug_name = data.optString("wx_plug_name");
        pay.wx_plug_icon = data.optString("wx_plug_icon");
        pay.wx_plug_url = data.optString("wx_plug_url");
        return pay;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getWx_url() {
        return wx_url;
    }

    public String getWxPlugInPackageName() {
        return wxPlugInPackageName;
    }

    public int getWxPlugInVersionCode() {
        return wxPlugInVersionCode;
    }

    public String getWx_plug_name() {
        return wx_plug_name;
    }

    public String getWx_plug_icon() {
        return wx_plug_icon;
    }

    public String getWx_plug_url() {
        return wx_plug_url;
    }
}
