/*
 * Forwards application-level proxy events to SY277SDK. Only creation is passed on, as
 * onApplicationCreated, while attach and configuration changes are accepted and ignored. The
 * one-argument overloads fetch the Application from JJYXSDK and delegate to the two-argument
 * interface methods.
 */
package com.elvaTix.plugins;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.interfaces.IApplicationListener;
import com.sy277.sdk.core.SY277SDK;

public class MyApplication implements IApplicationListener {
    @Override
    public void onProxyCreate(Application mContext) {
        SY277SDK.getInstance().onApplicationCreated(mContext);

    }


    @Override
    public void onProxyAttachBaseContext(Context base, Application application) {
    }


    @Override
    public void onProxyConfigurationChanged(Configuration newConfig, Application application) {
    }

    public void onProxyCreate() {
        // JJYXSDK must already hold the application when this runs, since its value is handed
        // straight to SY277SDK.
        onProxyCreate(JJYXSDK.getInstance().getApplication());
    }

    public void onProxyAttachBaseContext(Context base) {
        onProxyAttachBaseContext(base, JJYXSDK.getInstance().getApplication());
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
        onProxyConfigurationChanged(newConfig, JJYXSDK.getInstance().getApplication());
    }
}
