/*
 * Draws a view into a bitmap of the same size and writes it as a PNG named Screenshot_ plus the
 * current milliseconds into the cache manager's screenshots folder. It then shows a toast with the
 * outcome and runs the caller's finisher.
 */
package com.sy277.sdk.screenshots;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlobalScreenShot {
    private final Activity mActivity;

    public GlobalScreenShot(Activity activity) {
        mActivity = activity;
    }

    /**
     * 把 view 画成图片，存为 PNG 到截图目录，提示用户后运行 finisher
     */
    public void takeScreenshot(Activity activity, View view, Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
        // The view must already be laid out, because a zero width or height makes
        // Bitmap.createBitmap throw before anything is written.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(CacheManager.getInstance().getScreenshotsDir(), "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(mActivity, "截图已保存到 " + file.getParent(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            L.e("screenshot error : " + e.getMessage());
            Toast.makeText(mActivity, "截图失败", Toast.LENGTH_SHORT).show();
        }
        // The finisher runs after a successful save and after an IOException alike, so callers can
        // rely on it for follow-up work.
        finisher.run();
    }
}
