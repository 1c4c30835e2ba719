/*
 * ACTION_DOWN stores the touch point and the icon position, and every later move in that gesture
 * is measured from them, so a drag relies on receiving the full down, move and up sequence.
 * Attaching and detaching set the static flag for the game or trial kind, which lets other code
 * ask whether one of them is on screen.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.SizeUtils;

/**
 * 铺满窗口的透明层，其中一个可拖动的小图标；点击图标即点击本 View，图标以外的触摸交给游戏
 */
public class Yq277FloatView extends FrameLayout {
    public static boolean isAddGameFloat = false;
    public static boolean isAddTrialFloat = false;

    /**
     * Boxed so it can be null: true marks the game float, false the trial float, and null the
     * speed and debug floats, which set no flag.
     */
    private final Boolean isGame;
    private final ImageView mIcon;
    private final int mTouchSlop;
    /**
     * The down point and icon position are captured at ACTION_DOWN and serve as the base for every
     * move in the same gesture.
     */
    private float mDownX, mDownY, mIconX, mIconY;
    private boolean isDragging;

    public Yq277FloatView(Activity activity, AttributeSet attrs, boolean isGame) {
        this(activity, attrs, isGame ? "yqsdk_float_game" : "yqsdk_float_trial", isGame, isGame ? 0 : 1);
    }

    /**
     * isGame 为 null 的浮窗（加速、调试）不记入静态标识；slot 是图标在左侧自上而下的格位，各浮窗互不遮挡
     */
    protected Yq277FloatView(Activity activity, AttributeSet attrs, String iconName, Boolean isGame, int slot) {
        super(activity, attrs);
        this.isGame = isGame;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mIcon = new ImageView(activity);
        mIcon.setImageResource(MResource.getResourceId(activity, "drawable", iconName));
        int size = SizeUtils.dp2px(activity, 48);
        LayoutParams params = new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        // The margin moves the icon down from the vertical center by whole slots. At density 2 the
        // icon is 96px and the gap 16px, so slot 2 sits 2 × 112 = 224px lower.
        params.topMargin = slot * (size + SizeUtils.dp2px(activity, 8));
        addView(mIcon, params);
    }

    private boolean isOnIcon(float x, float y) {
        return x >= mIcon.getX() && x <= mIcon.getX() + mIcon.getWidth()
                && y >= mIcon.getY() && y <= mIcon.getY() + mIcon.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down event outside the icon means this view gets no more
                // events from that gesture, so the touch reaches whatever lies underneath.
                if (!isOnIcon(event.getX(), event.getY())) {
                    return false;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mIconX = mIcon.getX();
                mIconY = mIcon.getY();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // Once the movement exceeds the slop, the gesture stays a drag for its whole
                // length, even if the finger moves back; that drag then suppresses the click on
                // ACTION_UP.
                if (!isDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Clamps the icon to the view's bounds. In a view 1080px wide with a 96px
                    // icon, a start of 950 plus a move of 100 gives 1050, which is held at 984.
                    mIcon.setX(Math.max(0, Math.min(getWidth() - mIcon.getWidth(), mIconX + dx)));
                    mIcon.setY(Math.max(0, Math.min(getHeight() - mIcon.getHeight(), mIconY + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFlag(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setFlag(false);
    }

    private void setFlag(boolean isAdded) {
        // Calling equals on Boolean.TRUE and Boolean.FALSE keeps a null isGame from being unboxed,
        // so the speed and debug floats change neither flag.
        if (Boolean.TRUE.equals(isGame)) {
            isAddGameFloat = isAdded;
        } else if (Boolean.FALSE.equals(isGame)) {
            isAddTrialFloat = isAdded;
        }
    }
}
