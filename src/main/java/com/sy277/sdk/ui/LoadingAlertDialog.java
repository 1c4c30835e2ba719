/*
 * A dialog that shows one padded line of text. show(message) sets the text and then shows the
 * dialog, and setMessage can change the text while it is open.
 */
package com.sy277.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sy277.sdk.utils.SizeUtils;

public class LoadingAlertDialog extends Dialog {
    private final TextView tvMessage;

    public LoadingAlertDialog(Context context) {
        super(context);
        tvMessage = new TextView(context);
        int padding = SizeUtils.dp2px(context, 16);
        tvMessage.setPadding(padding, padding, padding, padding);
        setContentView(tvMessage);
        // Taps outside the dialog don't close it, but the back key still can, because cancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}
