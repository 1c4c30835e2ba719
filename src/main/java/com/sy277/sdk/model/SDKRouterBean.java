/*
 * Holds user details and a set of relative page paths, which the static parse method reads from a
 * JSON string. Each URL getter prefixes Constant.REQUEST_URL to the stored path on every call,
 * with no check for an address that is already absolute.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.api.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKRouterBean {
    private String username;
    private String ptb;
    private String mobile;
    /**
     * Relative paths; the getters below return each one joined to REQUEST_URL.
     */
    private String payment_url, gift_url, service_url, msg_url, mobile_url, mpwd_url, paylist_url, aboutus_url;

    /**
     * Null or empty input, and text that is not valid JSON, both return a bean whose fields are
     * all null, because the JSONObject constructor throws before any setter runs. A key missing
     * from valid JSON is stored as "" by optString.
     */
    public static SDKRouterBean parse(String data) {
        SDKRouterBean sdkRouterBean = new SDKRouterBean();
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                sdkRouterBean.setUsername(json.optString("username"));
                sdkRouterBean.setPtb(json.optString("ptb"));
                sdkRouterBean.setMobile(json.optString("mobile"));
                sdkRouterBean.setPayment_url(json.optString("payment_url"));
                sdkRouterBean.setGift_url(json.optString("gift_url"));
                sdkRouterBean.setService_url(json.optString("service_url"));
                sdkRouterBean.setMsg_url(json.optString("msg_url"));
                sdkRouterBean.setMobile_url(json.optString("mobile_url"));
                sdkRouterBean.setMpwd_url(json.optString("mpwd_url"));
                sdkRouterBean.setPaylist_url(json.optString("paylist_url"));
                sdkRouterBean.setAboutus_url(json.optString("aboutus_url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sdkRouterBean;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPtb() {
        return ptb;
    }

    public void setPtb(String ptb) {
        this.ptb = ptb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * If the field was never set it is null, and string concatenation yields REQUEST_URL followed
     * by "null". After a parse with the key missing it is "", giving REQUEST_URL alone. The other
     * URL getters follow the same rule.
     */
    public String getPayment_url() {
        return Constant.REQUEST_URL + payment_url;
    }

    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

    public String getGift_url() {
        return Constant.REQUEST_URL + gift_url;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public String getService_url() {
        return Constant.REQUEST_URL + service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getMsg_url() {
        return Constant.REQUEST_URL + msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public String getMobile_url() {
        return Constant.REQUEST_URL + mobile_url;
    }

    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }

    public String getMpwd_url() {
        return Constant.REQUEST_URL + mpwd_url;
    }

    public void setMpwd_url(String mpwd_url) {
        this.mpwd_url = mpwd_url;
    }

    public String getPaylist_url() {
        return Constant.REQUEST_URL + paylist_url;
    }

    public void setPaylist_url(String paylist_url) {
        this.paylist_url = paylist_url;
    }

    public String getAboutus_url() {
        return Constant.REQUEST_URL + aboutus_url;
    }

    public void setAboutus_url(String aboutus_url) {
        this.aboutus_url = aboutus_url;
    }

}
