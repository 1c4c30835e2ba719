/*
 * Debug floating icon: it uses drawable yqsdk_float_debug in slot 3, and because isGame is null it
 * sets neither static flag.
 */
package com.sy277.sdk.speed.view;

import android.app.Activity;
import android.util.AttributeSet;

import com.sy277.sdk.ui.Yq277FloatView;

/**
 * 调试悬浮框
 */
public class SpeedDebugFloatView extends Yq277FloatView {
    public SpeedDebugFloatView(Activity activity, AttributeSet attrs) {
        super(activity, attrs, "yqsdk_float_debug", null, 3);
    }
}
