/*
 * Eagerly created singleton holding the current username and token, from which isLogin decides the
 * login state.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

public class SY277Model {

    private static SY277Model mInstance = new SY277Model();
    private String username;
    private String token;

    private SY277Model() {
    }

    public static SY277Model getInstance() {
        return mInstance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Logged in only when both the username and the token are non-null and non-empty.
     */
    public boolean isLogin() {
        if (TextUtils.isEmpty(username)) return false;
        return !TextUtils.isEmpty(token);
    }
}
