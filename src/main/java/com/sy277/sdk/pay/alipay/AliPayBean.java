/*
 * Holds an Alipay order's version and pay_str as read by prase from the order JSON; optString
 * turns a missing key into an empty string, so neither getter returns null.
 */
package com.sy277.sdk.pay.alipay;

import org.json.JSONObject;

public class AliPayBean {
    private String version;
    private String pay_str;

    public static AliPayBean prase(JSONObject data) {
        AliPayBean bean = new AliPayBean();
        bean.version = data.optString("version");
        bean.pay_str = data.optString("pay_str");
        return bean;
    }

    public String getVersion() {
        return version;
    }

    public String getPay_str() {
        return pay_str;
    }
}
