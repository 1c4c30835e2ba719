/*
 * Detects whether another app answers the authorization action. If one does, it copies that app's
 * account list from its content provider into a JSON text in the background. canAuth and accounts
 * are volatile because readyAuth's IO-thread task writes them while other threads read them.
 * doReuqestAuth then starts that app for a result under REQUEST_CODE.
 */
package com.sy277.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 通过平台 App 授权登录：平台 App 响应授权 intent，并在其 ContentProvider 中提供可授权的账号
 */
public class SySDKAuthHelper {
    public static final String AUTH_ACTION = "com.sy277.app.action.AUTHORIZE";
    public static final Uri ACCOUNTS_URI = Uri.parse("content://com.sy277.app.authorization/accounts");
    public static final int REQUEST_CODE = 0xabcd;

    private static final SySDKAuthHelper instance = new SySDKAuthHelper();
    private volatile boolean canAuth = false;
    private volatile String accounts = "";

    public static SySDKAuthHelper get() {
        return instance;
    }

    /**
     * 查看是否有 App 响应授权，并在后台读取它提供的账号
     */
    public void readyAuth(final Activity activity) {
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(new Intent(AUTH_ACTION), 0);
        canAuth = apps != null && !apps.isEmpty();
        // Cleared first, so a caller never sees accounts left from an earlier call while the new
        // read is pending.
        accounts = "";
        if (!canAuth) {
            return;
        }
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                // Each row becomes one JSON object keyed by column name with string values; for
                // example, columns username and token give {"username":...,"token":...}. A null
                // cursor adds nothing, and a failure keeps the rows read before it.
                try (Cursor cursor = activity.getContentResolver().query(ACCOUNTS_URI, null, null, null, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        JSONObject account = new JSONObject();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            account.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        array.put(account);
                    }
                } catch (Exception e) {
                    L.e("readyAuth error : " + e.getMessage());
                }
                // An empty result is stored as an empty string, never as [].
                accounts = array.length() == 0 ? "" : array.toString();
            }
        });
    }

    public boolean isCanAuth() {
        return canAuth;
    }

    public String getAccounts() {
        return accounts;
    }

    /**
     * 打开平台 App 授权，结果由 H5WebActivity.onActivityResult 处理
     */
    public void doReuqestAuth(Activity activity) {
        Intent intent = new Intent(AUTH_ACTION);
        intent.putExtra("gameid", SDKModel.getInstance().gameID);
        intent.putExtra("package", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
