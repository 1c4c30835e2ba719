/*
 * A dialog without a title that wraps a given view. Its window takes the width, height and gravity
 * passed in, given in pixels or as layout constants such as MATCH_PARENT.
 */
package com.sy277.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context, View view, int width, int height, int gravity) {
        super(context);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }
}
