/*
 * Parses a cached login token from JSON and tells whether it has expired.
 */
package com.sy277.sdk.db;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存的登录凭证：token 与过期时间（秒）
 */
public class UserToken {
    private String token;
    private long expireTime;

    /**
     * 空文本、坏的 JSON 或没有 token 时为 null
     */
    public static UserToken fromJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UserToken userToken = new UserToken();
            userToken.token = object.optString("token");
            userToken.expireTime = object.optLong("expire_time");
            return TextUtils.isEmpty(userToken.token) ? null : userToken;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isExpire() {
        // expire_time is in seconds and is scaled to milliseconds before the comparison, so an
        // expire_time of 100 becomes 100000 ms. A missing value reads as 0 and so always counts as
        // expired.
        return expireTime * 1000 < System.currentTimeMillis();
    }
}
