/*
 * Empty Activity base for SDK screens such as HomeWebActivity.
 */
package com.sy277.sdk.ui;

import android.app.Activity;

public class BaseSdkActivity extends Activity {
}
