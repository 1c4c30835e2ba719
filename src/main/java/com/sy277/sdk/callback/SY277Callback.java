/*
 * Game-side hooks for init, login, exit, logout and payment results; HttpCore delivers onInit on
 * the UI thread.
 */
package com.sy277.sdk.callback;

public interface SY277Callback {
    void onInit(boolean isInitSuccess, String msg);

    void onLogin(boolean login, String accountID, String token, String msg);

    void onExit(boolean isConfirm, String msg);

    void onUserLogout();

    void onPay(boolean isSuccess, String msg);
}
