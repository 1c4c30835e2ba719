/*
 * A dialog without a title that has two buttons. Each button sets YqSpeedHelper's speed, either to
 * the server rate or back to 1, then dismisses the dialog, which fires the given listener.
 */
package com.sy277.sdk.speed.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sy277.sdk.speed.YqSpeedHelper;

/**
 * 加速菜单：按服务器倍率开启加速，或恢复 1 倍速
 */
public class SpeedFloatingMenu extends Dialog {
    public SpeedFloatingMenu(Activity activity, DialogInterface.OnDismissListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button btnOn = new Button(activity);
        // The rate is read once, when the menu is built, so a menu built before YqSpeedHelper.init
        // shows its default of x1.0; with a rate of 2.0 the label reads x2.0.
        btnOn.setText("开启加速 x" + YqSpeedHelper.getServerRate());
        btnOn.setOnClickListener(v -> {
            YqSpeedHelper.setSpeed(YqSpeedHelper.getServerRate());
            dismiss();
        });
        Button btnOff = new Button(activity);
        btnOff.setText("关闭加速");
        btnOff.setOnClickListener(v -> {
            YqSpeedHelper.setSpeed(1.0f);
            dismiss();
        });
        layout.addView(btnOn);
        layout.addView(btnOff);
        setContentView(layout);
        setOnDismissListener(listener);
    }
}
