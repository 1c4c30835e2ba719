/*
 * Sends the SDK's HTTP traffic through one shared OkHttp client with 10-second connect and read
 * timeouts. post builds form requests against the current Constant.REQUEST_URL, so a host switch
 * by HostHelper applies from the next call on. isReachable backs that probing, and encryptData
 * prepares signed, AES-encrypted payloads.
 */
package com.sy277.sdk.net;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.encrypt.MD5Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelper {
    private static volatile OkHttpHelper instance;
    private final OkHttpClient client;

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 表单 POST 到 Constant.REQUEST_URL + path，返回应答文本；应当在 IO 线程调用
     */
    public String post(String path, Map<String, String> params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty fields.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(Constant.REQUEST_URL + path).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Any non-2xx status becomes an IOException carrying the code, so callers handle
                // it like a network failure.
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * GET 该地址，有应答即为可用
     */
    public boolean isReachable(String url) {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            // Any response, including an error status, counts as reachable; only a failed call
            // returns false.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 按键排序拼成 k=v&...，加上 &sign=MD5(拼接串 + signKey)，再用本进程的 AES 密钥加密为 Base64 文本
     */
    public String encryptData(TreeMap<String, Object> map, String signKey) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value is written as the text null.
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // For example, {b=2, a=1} gives a=1&b=2, then a=1&b=2&sign=MD5(a=1&b=2 + signKey). That
        // whole text is encrypted with SY277SDK's AES key from getAESKey.
        String sign = MD5Utils.encode(sb + signKey);
        sb.append("&sign=").append(sign);
        return AESEncrypt.encrypt(sb.toString().getBytes(StandardCharsets.UTF_8), SY277SDK.getInstance().getAESKey());
    }
}
