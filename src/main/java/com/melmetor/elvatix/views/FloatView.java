/*
 * Draws the floating button and moves its overlay window by changing the shared
 * WindowManager.LayoutParams and pushing them with updateViewLayout. A touch sequence starts by
 * recording the finger's raw screen point and the window's position. Moves past the touch slop
 * turn the sequence into a drag. On release, a drag snaps to a side and saves its position, and
 * anything else counts as a tap. setWindowManagerParams must run before the first touch, because
 * every touch reads or writes those params.
 */
package com.melmetor.elvatix.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melmetor.elvatix.utils.PreferebceManager;

/**
 * The floating button's icon. A drag moves its window; a release snaps it to the nearer side and
 * saves side and position; a tap calls the click listener.
 */
public class FloatView extends ImageView {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private PreferebceManager mPreferenceManager;
    private View.OnClickListener mClickListener;

    private final int touchSlop;
    private float mDownRawX, mDownRawY;
    private int mStartX, mStartY;
    private boolean isDragging;

    public FloatView(Context context) {
        super(context);
        // The slop is scaled to pixels for this display, so finger travel up to it still counts as
        // a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(context.getResources().getIdentifier("elvatix_float", "drawable", context.getPackageName()));
    }

    public void setWindowManagerParams(WindowManager windowManager, WindowManager.LayoutParams params, PreferebceManager preferenceManager) {
        this.windowManager = windowManager;
        this.windowManagerParams = params;
        this.mPreferenceManager = preferenceManager;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = windowManagerParams.x;
                mStartY = windowManagerParams.y;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // The distance from the down point decides whether this is a drag. With dx 3 and
                // dy 4 the distance is 5, so a slop of 8 keeps it a tap.
                if (!isDragging && Math.hypot(dx, dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Raw coordinates keep the offset relative to the screen while the view itself
                    // moves.
                    windowManagerParams.x = (int) (mStartX + dx);
                    windowManagerParams.y = (int) (mStartY + dy);
                    windowManager.updateViewLayout(this, windowManagerParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    snapToSide();
                } else if (mClickListener != null) {
                    mClickListener.onClick(this);
                }
                break;
            default:
                break;
        }
        // Returning true for every event, including the down, keeps the rest of the sequence
        // coming to this view. Other actions, such as cancel, do nothing.
        return true;
    }

    private void snapToSide() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Compares the view's centre with the screen's middle in integer pixels. On a 1080-wide
        // screen, a 120-wide view at x 400 has its centre at 460, which is under 540, so it goes
        // left to x 0.
        boolean isRight = windowManagerParams.x + getWidth() / 2 > screenWidth / 2;
        windowManagerParams.x = isRight ? screenWidth : 0;
        windowManager.updateViewLayout(this, windowManagerParams);
        mPreferenceManager.setDisplayRight(isRight);
        mPreferenceManager.setFloatX(windowManagerParams.x);
        mPreferenceManager.setFloatY(windowManagerParams.y);
    }
}
