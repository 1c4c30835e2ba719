/*
 * Manages one floating view added to the activity's window. The constructor builds the layout
 * params, restores the saved position and creates the FloatView. showFloatView attaches the view
 * on its first call and only makes it visible afterwards, hintFloatView hides it, and dismisView
 * removes it and drops the shared instance. Until dismisView runs, the manager keeps the first
 * Activity passed to getInstance.
 */
package com.melmetor.elvatix.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melmetor.elvatix.utils.PreferebceManager;

public class FloatManager {

    private Activity mContext;

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private WindowManager.LayoutParams secondwindowManagerParams;
    private PreferebceManager mPreferenceManager;

    private FloatView floatView;
    private boolean isAttachWindow;
    private boolean isShowing;


    static FloatManager instance = null;

    /**
     * Later calls ignore the argument and return the existing manager until dismisView clears
     * instance.
     */
    public static FloatManager getInstance(Activity mContext){
        if (instance==null){
            instance = new FloatManager(mContext);
        }
        return instance;
    }



    private FloatManager(Activity context){
        this.mContext = context;

        mPreferenceManager = new PreferebceManager(context);
        windowManagerParams = new WindowManager.LayoutParams();
        secondwindowManagerParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The params are set up before the view is created, because initView hands them to the
        // FloatView.
        initManagerParams();
        initView();
    }

    private void initView() {
        floatView = new FloatView(mContext);
        floatView.setWindowManagerParams(windowManager,windowManagerParams,mPreferenceManager);
    }


    private void initManagerParams() {
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        windowManagerParams.flags =
                windowManagerParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int x = 0;
        // Taking the larger side in landscape and the smaller in portrait gives the current screen
        // width: 2340 for a 1080x2340 display in landscape and 1080 in portrait. Any other
        // orientation leaves x at 0.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            x = Math.max(height, width);
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            x = Math.min(height, width);
        }
        // The left edge is used instead when the saved preference says the view is not on the
        // right.
        if (!mPreferenceManager.isDisplayRight()) {
            x = 0;
        }
        windowManagerParams.x = x;
        // y is restored from preferences, and the chosen x is written back so the stored position
        // matches.
        windowManagerParams.y = (int) mPreferenceManager.getFloatY();
        mPreferenceManager.setFloatX(x);
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        secondwindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        secondwindowManagerParams.format = PixelFormat.RGBA_8888;
        // These flags are built from windowManagerParams.flags, which already holds the same
        // flags, so this block must run after the first one.
        secondwindowManagerParams.flags =
                windowManagerParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        secondwindowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        secondwindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        secondwindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void dismisView() {
        // The view is removed only when attached, because the WindowManager throws when asked to
        // remove a view it never received.
        if (windowManager != null && floatView != null) {
            if(isAttachWindow) {

                windowManager.removeViewImmediate(floatView);

            }

            floatView=null;
            isShowing = false;
            isAttachWindow = false;
            // Clearing instance makes the next getInstance build a fresh manager; this object has
            // no view or window manager left and must not be used again.
            instance=null;
        }

        windowManager=null;
    }

    public void hintFloatView(){
        // Hiding keeps isShowing true and the view attached, so showFloatView later just makes it
        // visible again.
        if(isShowing)
            floatView.setVisibility(View.GONE);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        floatView.setClickListener(onClickListener);
    }

    public void showFloatView() {

        // The view is added to the window only once, and later calls change its visibility
        // instead, because the WindowManager rejects adding the same view twice.
        if(! isAttachWindow) {
            windowManager.addView(floatView, windowManagerParams);
            isAttachWindow = true;
        } else {
            floatView.setVisibility(View.VISIBLE);
        }
        isShowing = true;
    }

}
