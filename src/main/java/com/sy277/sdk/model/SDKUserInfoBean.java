/*
 * Holds the uid, username and token from a login response.
 */
package com.sy277.sdk.model;

import org.json.JSONObject;

/**
 * 登录返回的用户信息
 */
public class SDKUserInfoBean {
    private String uid;
    private String username;
    private String token;

    public static SDKUserInfoBean parse(JSONObject data) {
        SDKUserInfoBean bean = new SDKUserInfoBean();
        // A null object gives a bean with null fields; absent keys become empty strings through
        // optString.
        if (data != null) {
            bean.uid = data.optString("uid");
            bean.username = data.optString("username");
            bean.token = data.optString("token");
        }
        return bean;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
