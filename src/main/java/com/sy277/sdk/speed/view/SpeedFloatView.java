/*
 * Speed floating icon: it uses drawable yqsdk_float_speed in slot 2, below the game and trial
 * slots, and sets no static flag.
 */
package com.sy277.sdk.speed.view;

import android.app.Activity;
import android.util.AttributeSet;

import com.sy277.sdk.ui.Yq277FloatView;

/**
 * 加速悬浮框
 */
public class SpeedFloatView extends Yq277FloatView {
    public SpeedFloatView(Activity activity, AttributeSet attrs) {
        super(activity, attrs, "yqsdk_float_speed", null, 2);
    }
}
