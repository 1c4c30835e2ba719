/*
 * Drives the SDK's floating icons in a Robolectric activity. After login the SDK adds game, trial,
 * speed and debug floats to the game's decor view, and FloatManager adds the merge SDK's FloatView
 * through the WindowManager. Floats are found by exact class, either among the decor's direct
 * children or among the WindowManager's views. They are tapped with a down/up pair at the icon's
 * centre sent through the decor view, so normal dispatch picks the target. Server settings made
 * before initSdk and the application's debuggable flag decide which floats appear; results are
 * read back from started intents, the latest dialog, the speed helper and the float preferences.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmetor.elvatix.utils.PreferebceManager;
import com.melmetor.elvatix.views.FloatManager;
import com.melmetor.elvatix.views.FloatView;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.speed.YqSpeedHelper;
import com.sy277.sdk.speed.view.SpeedDebugFloatView;
import com.sy277.sdk.speed.view.SpeedDebugMenu;
import com.sy277.sdk.speed.view.SpeedFloatView;
import com.sy277.sdk.speed.view.SpeedFloatingMenu;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.Yq277FloatView;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FloatsTest extends SdkTestSupport {

    private <T extends View> List<T> floats(Class<T> type) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        List<T> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Matches getClass() exactly, so subclasses of type are not returned; the list keeps
            // the decor's child order.
            if (decor.getChildAt(i).getClass() == type) {
                found.add(type.cast(decor.getChildAt(i)));
            }
        }
        return found;
    }

    private static List<View> windowViews(WindowManager wm) {
        // Copies the shadow's view list before filtering, so removeIf leaves the window manager's
        // own list untouched.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        views.removeIf(view -> !(view instanceof FloatView));
        return views;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0, and the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Taps the window where the icon of a float shows, as a finger would.
     */
    private void tapIcon(Yq277FloatView floatView) {
        // Idling the main looper first runs pending main-thread work before the icon's position
        // and size are read.
        shadowOf(Looper.getMainLooper()).idle();
        View icon = floatView.getChildAt(0);
        float x = icon.getX() + icon.getWidth() / 2f;
        float y = icon.getY() + icon.getHeight() / 2f;
        // Sent to the decor view rather than the float, so the touch has to reach the float
        // through normal dispatch.
        touch(game.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
        touch(game.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void theGameFloatOpensTheUserCenter() throws Exception {
        initSdk();
        SY277SDK.getInstance().goToUserCenter(game);
        // Before login the user center starts nothing and only logs the not-logged-in message.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("您还未登录！")));

        H5WebActivity loginPage = login("player1", "token-0123456789");
        Yq277FloatView gameFloat = floats(Yq277FloatView.class).get(0);
        assertTrue(Yq277FloatView.isAddGameFloat);
        // isFloatShow reports 1 while the game float is shown, and 2 after closeFloatWindow hides
        // it.
        assertEquals(1, bridge(loginPage).isFloatShow());

        tapIcon(gameFloat);
        // The user center is started from the application context, not from the game activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        String prefix = SDKModel.getInstance().getSDKInfo().getBuoy_url() + "&data=";
        assertTrue(url, url.startsWith(prefix));
        // The data parameter lies between "&data=" and "&access_token=".
        String data = url.substring(prefix.length(), url.indexOf("&access_token="));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SY277SDK.getInstance().getAESKey().getBytes(), "AES"));
        // data is Base64 applied twice over AES/ECB/PKCS5 ciphertext made with the SDK's AES key,
        // so it is decoded twice before decrypting.
        String plain = new String(cipher.doFinal(Base64.decodeBase64(Base64.decodeBase64(data))), StandardCharsets.UTF_8);
        String signed = plain.substring(0, plain.indexOf("&sign="));
        // The plain text is the sorted query gameid, time, token, username, followed by "&sign="
        // and a signature.
        assertTrue(plain, signed.matches("gameid=1024&time=\\d+&token=token-0123456789&username=player1"));
        // The signature is the MD5 of the signed part with the sign key appended; the 6 skips the
        // characters of "&sign=".
        assertEquals(com.sy277.sdk.encrypt.MD5Utils.encode(signed + "YOUR_SIGN_KEY"), plain.substring(signed.length() + 6));
        // 14 is the length of "&access_token=", so this checks that a token value follows it.
        assertFalse(url.substring(url.indexOf("&access_token=") + 14).isEmpty());

        bridge(loginPage).closeFloatWindow();
        assertEquals(View.GONE, gameFloat.getVisibility());
        assertEquals(2, bridge(loginPage).isFloatShow());
    }

    @Test
    public void eachFloatOpensItsOwnPageOrMenuFromItsOwnPlace() throws Exception {
        // The debuggable flag and these two server settings make the SDK add trial, speed and
        // debug floats besides the game float.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        server.getSettings().put("is_trial", 1);
        server.getSettings().put("quick_speed", "1");
        initSdk();
        login("player1", "token-0123456789");
        List<Yq277FloatView> floats = floats(Yq277FloatView.class);
        // Index 0 is the game float and index 1 the trial float, in the order they were added to
        // the decor.
        assertEquals(2, floats.size());
        assertTrue(Yq277FloatView.isAddTrialFloat);

        tapIcon(floats.get(1));
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The trial page opens from the game activity with type 3 and the server's trial URL.
        assertEquals(3, intent.getIntExtra("type", 0));
        assertEquals(SDKModel.getInstance().getSDKInfo().getTrialUrl(), intent.getStringExtra("url"));
        tapIcon(floats.get(0));
        String url = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith(SDKModel.getInstance().getSDKInfo().getBuoy_url()));
        tapIcon(floats(SpeedFloatView.class).get(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpeedFloatingMenu);
        tapIcon(floats(SpeedDebugFloatView.class).get(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpeedDebugMenu);
    }

    @Test
    public void theSpeedFloatSetsTheServerRate() throws Exception {
        server.getSettings().put("quick_speed", "1");
        // rate is the speed that the menu's first button applies.
        server.getSettings().put("speed_mode", new JSONObject("{\"engine\":1,\"rate\":2.0}"));
        initSdk();
        login("player1", "token-0123456789");
        SpeedFloatView speedFloat = floats(SpeedFloatView.class).get(0);

        tapIcon(speedFloat);
        // The float hides while its menu is open.
        assertEquals(View.GONE, speedFloat.getVisibility());
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's content view wraps a group whose children are the buttons: the first applies
        // the server rate, and the second resets to normal speed.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals(2.0f, YqSpeedHelper.getSpeed(), 0f);
        assertFalse(menu.isShowing());
        // The float comes back only once pending main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, speedFloat.getVisibility());

        tapIcon(speedFloat);
        buttons.getChildAt(1).performClick();
        // The second button restores speed 1.0.
        assertEquals(1.0f, YqSpeedHelper.getSpeed(), 0f);
    }

    @Test
    public void theDebugFloatShowsTheSpeedSettings() throws Exception {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        server.getSettings().put("speed_mode", new JSONObject("{\"clock\":1,\"rate\":3.0}"));
        initSdk();
        login("player1", "token-0123456789");
        SpeedDebugFloatView debugFloat = floats(SpeedDebugFloatView.class).get(0);

        tapIcon(debugFloat);
        Dialog menu = ShadowDialog.getLatestDialog();
        String text = ((TextView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // Each speed_mode flag prints as a boolean. rate shows the server value, while speed stays
        // 1.0 because no button was pressed.
        assertEquals("engine: false\nclock: true\ntime: false\nrate: 3.0\nspeed: 1.0", text);
    }

    @Test
    public void noDebugFloatWhenTheAppIsNotDebuggable() throws Exception {
        // With the debuggable flag cleared and no quick_speed setting, neither the debug float nor
        // the speed float is added.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        initSdk();
        login("player1", "token-0123456789");
        assertTrue(floats(SpeedDebugFloatView.class).isEmpty());
        assertTrue(floats(SpeedFloatView.class).isEmpty());
    }

    @Test
    public void aDragMovesTheIconAndATouchOffItPassesThrough() throws Exception {
        initSdk();
        login("player1", "token-0123456789");
        Yq277FloatView gameFloat = floats(Yq277FloatView.class).get(0);
        shadowOf(Looper.getMainLooper()).idle();
        View icon = gameFloat.getChildAt(0);
        float x = icon.getX() + 10;
        float y = icon.getY() + 10;
        float startY = icon.getY();

        // A down in the float's top-right corner, away from the icon, is not consumed, so it falls
        // through to the game.
        assertFalse(gameFloat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, gameFloat.getWidth() - 5, 5, 0)));
        touch(gameFloat, MotionEvent.ACTION_DOWN, x, y);
        // The finger moves 100 right and 60 up and the icon follows by the same amounts. Because a
        // move came between down and up, no page opens.
        touch(gameFloat, MotionEvent.ACTION_MOVE, x + 100, y - 60);
        touch(gameFloat, MotionEvent.ACTION_UP, x + 100, y - 60);

        assertEquals(100f, icon.getX(), 1f);
        assertEquals(startY - 60, icon.getY(), 1f);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMergeSdkFloatSitsOnItsSavedSideAndSnaps() {
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        PreferebceManager prefs = new PreferebceManager(game);
        // Saved state: left side and y 120, which FloatManager uses when it first shows the float.
        prefs.setDisplayRight(false);
        prefs.setFloatY(120);
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        FloatManager manager = FloatManager.getInstance(game);
        int[] clicks = {0};
        manager.setClickListener(v -> clicks[0]++);

        manager.showFloatView();
        // A second show adds no second window view.
        manager.showFloatView();
        List<View> views = windowViews(wm);
        assertEquals(1, views.size());
        FloatView floatView = (FloatView) views.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
        // On the left side x is 0, and y is the saved 120.
        assertEquals(0, params.x);
        assertEquals(120, params.y);

        // A down and an up at the same point count as one click.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 130, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 130, 0));
        assertEquals(1, clicks[0]);

        // At the down, the finger is 10 below the view's saved y (130 against 120), and the saved
        // y after the move is 300 - 10 = 290.
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 130, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, screenWidth - 20, 300, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, screenWidth - 20, 300, 0));
        // A move between down and up makes this a drag, so no click is counted.
        assertEquals(1, clicks[0]);
        // Ending near the right edge snaps x to the full screen width.
        assertEquals(screenWidth, ((WindowManager.LayoutParams) floatView.getLayoutParams()).x);
        // The snapped side and position are written back to the preferences.
        assertTrue(prefs.isDisplayRight());
        assertEquals(screenWidth, prefs.getFloatX(), 0f);
        assertEquals(290, prefs.getFloatY(), 0f);

        manager.hintFloatView();
        assertEquals(View.GONE, floatView.getVisibility());
        manager.showFloatView();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // dismisView removes the view and drops the singleton, so getInstance builds a new manager
        // and then returns that same one each time.
        manager.dismisView();
        assertTrue(windowViews(wm).isEmpty());
        FloatManager next = FloatManager.getInstance(game);
        assertNotSame(manager, next);
        assertSame(next, FloatManager.getInstance(game));
        next.showFloatView();
        WindowManager.LayoutParams nextParams = (WindowManager.LayoutParams) windowViews(wm).get(0).getLayoutParams();
        // The new manager starts from the saved right-side position.
        assertEquals(screenWidth, nextParams.x);
        assertEquals(290, nextParams.y);
        next.dismisView();
    }
}
