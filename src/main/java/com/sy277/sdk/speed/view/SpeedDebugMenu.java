/*
 * A plain text dialog that lists the SDK info's engine, clock and time switches and its speed
 * rate, next to YqSpeedHelper's current speed. It reports its dismissal to the listener it is
 * given.
 */
package com.sy277.sdk.speed.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.speed.YqSpeedHelper;
import com.sy277.sdk.utils.SizeUtils;

/**
 * 调试菜单：显示服务器的 speed_mode 开关、倍率和当前速度
 */
public class SpeedDebugMenu extends Dialog {
    private final TextView tvInfo;

    public SpeedDebugMenu(Activity activity, DialogInterface.OnDismissListener listener) {
        super(activity);
        setTitle("加速调试");
        tvInfo = new TextView(activity);
        int padding = SizeUtils.dp2px(activity, 16);
        tvInfo.setPadding(padding, padding, padding, padding);
        setContentView(tvInfo);
        setOnDismissListener(listener);
    }

    @Override
    public void show() {
        // The text is rebuilt on every show, so reopening the same dialog reflects speed or info
        // changes made since it was built.
        SDKInfoBean info = SDKModel.getInstance().getSDKInfo();
        tvInfo.setText("engine: " + info.isEngineOpen + "\nclock: " + info.isClockOpen + "\ntime: " + info.isTimeOpen
                + "\nrate: " + info.speedRate + "\nspeed: " + YqSpeedHelper.getSpeed());
        super.show();
    }
}
