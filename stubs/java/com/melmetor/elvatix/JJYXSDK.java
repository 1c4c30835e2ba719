/*
 * A lazily created singleton records each host callback in a field: the last init, login and pay
 * results, the last debug message and a running logout count, each readable through a getter.
 */
package com.melmetor.elvatix;

import android.app.Application;
import android.util.Log;

import com.melmetor.elvatix.bean.InitResult;
import com.melmetor.elvatix.bean.PayResult;
import com.melmetor.elvatix.interfaces.IActivityCallback;

/**
 * Stand-in for the merge SDK host's entry point (the game links the real one and loads this
 * plug-in through it). It logs each result it gets and keeps the last one so that the example and
 * the tests can read it.
 */
public class JJYXSDK {
    private static final String TAG = "JJYXSDK";
    private static JJYXSDK instance;

    private Application application;
    private IActivityCallback activityCallback;
    private InitResult initResult;
    private String loginResult;
    private PayResult payResult;
    private int logoutCount;
    private String debugMessage;

    public static JJYXSDK getInstance() {
        if (instance == null) {
            instance = new JJYXSDK();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public IActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void onInitResult(InitResult result) {
        Log.i(TAG, "onInitResult " + result.getCode() + " " + result.getMsg());
        initResult = result;
    }

    public void onLoginResult(String result) {
        Log.i(TAG, "onLoginResult " + result);
        loginResult = result;
    }

    public void onPayResult(PayResult result) {
        Log.i(TAG, "onPayResult " + result.getCode() + " " + result.getOrderID());
        payResult = result;
    }

    public void sdkLogout() {
        Log.i(TAG, "sdkLogout");
        logoutCount++;
    }

    public void debugMothod(String message) {
        Log.i(TAG, "debug " + message);
        debugMessage = message;
    }

    public InitResult getInitResult() {
        return initResult;
    }

    public String getLoginResult() {
        return loginResult;
    }

    public PayResult getPayResult() {
        return payResult;
    }

    public int getLogoutCount() {
        return logoutCount;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
