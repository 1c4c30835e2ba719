package com.melmetor.elvatix.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the merge SDK host's application listener, which the host calls from its
 * Application.
 */
public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Context base, Application application);

    void onProxyConfigurationChanged(Configuration newConfig, Application application);
}
