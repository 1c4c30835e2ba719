/*
 * Drives the SDK end to end through the merge-SDK entry points on JJYOUSDK under Robolectric, and
 * checks what reaches JJYXSDK, SDKModel and the local platform server. Each test starts from the
 * reset state that SdkTestSupport builds. Most tests then call initSdk, and often login, before
 * the step under test, because those steps fill the SDK info and the user that later URLs and
 * reports are built from. Pages are driven by calling their JavaScript bridge directly, so an
 * explicit idle or waitFor is needed before results are checked.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.UserExtraData;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.model.ACache;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.ExitWebActivity;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.Yq277FloatView;
import com.sy277.sdk.utils.DeviceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class PluginFlowsTest extends SdkTestSupport {

    /**
     * Looks only at the direct children of the game activity's decor view and returns the first
     * float view found, or null when none has been added; a float nested deeper would not be
     * found.
     */
    private Yq277FloatView gameFloat() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Yq277FloatView) {
                return (Yq277FloatView) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void loginOpensTheLoginPageAndReportsTheUser() throws Exception {
        // The server answers id_card_type 2, and the last assertion expects that value to reach
        // SDKModel.idCardType at some point after login, which is why it uses waitFor rather than
        // an immediate check.
        server.getSettings().put("id_card_type", 2);
        initSdk();
        H5WebActivity page = login("player1", "token-0123456789");

        assertEquals(SDKModel.getInstance().getSDKInfo().getLogin_url(), shadowOf(webView(page)).getLastLoadedUrl());
        // The exact URL comes from SDKInfo; checking its tail separately pins the emulator flag at
        // 0 on the Robolectric device.
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().endsWith("&isEmulator=0&generation=2"));
        // The merge SDK gets only username and token as JSON, even though login() also sends uid 5
        // in its data.
        assertEquals("{\"username\":\"player1\",\"token\":\"token-0123456789\"}", JJYXSDK.getInstance().getLoginResult());
        assertEquals("player1", SDKModel.getInstance().getUserInfo().getUsername());
        // A successful login closes the page and adds the float view to the game window.
        assertTrue(page.isFinishing());
        assertNotNull(gameFloat());
        waitFor("certification", () -> SDKModel.getInstance().idCardType == 2);
    }

    @Test
    public void aFailedLoginReportsNothing() throws Exception {
        initSdk();
        JJYOUSDK.getInstance().onSwitchLogin(game);
        H5WebActivity page = openPage(game, H5WebActivity.class).get();
        // A state other than ok on either callback must leave both the merge SDK's login result
        // and SDKModel's user unset; idling the looper first lets any posted work run before the
        // check.
        bridge(page).loginCallBack("{\"state\":\"no\",\"msg\":\"密码错误\"}");
        bridge(page).newLoginCallBack("{\"state\":\"no\",\"msg\":\"密码错误\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(JJYXSDK.getInstance().getLoginResult());
        assertNull(SDKModel.getInstance().getUserInfo());

        // The same page still accepts a later successful newLoginCallBack, and its data needs no
        // uid for the user to be stored.
        bridge(page).newLoginCallBack("{\"state\":\"ok\",\"data\":{\"username\":\"p2\",\"token\":\"t2\"}}");
        waitFor("login result", () -> JJYXSDK.getInstance().getLoginResult() != null);
        assertEquals("p2", SDKModel.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void loginBeforeInitOpensNothing() {
        // There is no initSdk here, so the SDK logs its not-initialised message and starts no
        // activity.
        JJYOUSDK.getInstance().onLogin(game);

        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("SDK还未初始化")));
    }

    @Test
    public void payOpensThePayPageAndReportsTheResult() throws Exception {
        initSdk();
        login("player1", "token-0123456789");
        PayParams order = new PayParams();
        order.setCporderID("cp-1");
        order.setOrderID("mix-2");
        // A price of 648 becomes amount=6.48 in the URL below, so the price is read as hundredths.
        order.setPrice(648);
        order.setServerId("3");
        order.setServerName("s3");
        order.setRoleId("r7");
        order.setRoleName("hero");
        order.setProductName("gems");
        JJYOUSDK.getInstance().onPay(game, order);
        // onPay only starts the page; the test reads the started intent, checks type 1 and the
        // full pay URL, then builds the page from that intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        // The pay URL is SDKInfo's pay_url followed by the logged-in user's name and token, the
        // order fields and gameid 1024 from params. The order ID mix-2 fills both out_trade_no and
        // extendsinfo, while pid stays empty.
        assertEquals(SDKModel.getInstance().getSDKInfo().getPay_url() + "&username=player1&token=token-0123456789"
                + "&amount=6.48&serverid=3&servername=s3&role_id=r7&role_name=hero&product_name=gems&pid="
                + "&out_trade_no=mix-2&extendsinfo=mix-2&gameid=1024", intent.getStringExtra("url"));
        H5WebActivity page = org.robolectric.Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();

        // State ok is reported as code 103 and state cancel as -103, and the result carries the CP
        // order ID cp-1 rather than mix-2.
        bridge(page).payCallBack("{\"state\":\"ok\",\"msg\":\"\"}");
        waitFor("pay result", () -> JJYXSDK.getInstance().getPayResult() != null);
        assertEquals(103, JJYXSDK.getInstance().getPayResult().getCode());
        assertEquals("cp-1", JJYXSDK.getInstance().getPayResult().getOrderID());

        bridge(page).payCallBack("{\"state\":\"cancel\"}");
        // A second callback on the same page replaces the earlier result.
        waitFor("pay cancel", () -> JJYXSDK.getInstance().getPayResult().getCode() == -103);
    }

    @Test
    public void aConfirmedExitClearsTheSdkAndEndsTheProcess() throws Exception {
        initSdk();
        JJYOUSDK.getInstance().onExit(game, null);
        // The exit page is started for a result, so it is read with
        // getNextStartedActivityForResult, not getNextStartedActivity.
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(ExitWebActivity.class.getName(), intent.getComponent().getClassName());
        // The close URL uses the same gameid 1024 and the channel held in SDKModel.
        assertEquals(Constant.REQUEST_URL + "sdk/close?gameid=1024&tgid=" + SDKModel.getInstance().channel, intent.getStringExtra("url"));
        ExitWebActivity page = org.robolectric.Robolectric.buildActivity(ExitWebActivity.class, intent).setup().get();

        // A state other than ok cancels the exit: the game stays open and the SDK stays
        // initialised.
        bridge(page).exitCallback("{\"state\":\"no\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        assertTrue(SDKModel.getInstance().isInit());

        // A confirmed exit calls System.exit, which would end the test JVM. This security manager
        // allows every permission check but turns checkExit into a recorded status plus a thrown
        // SecurityException, so the test survives to assert.
        SecurityManager old = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The SecurityException thrown by the trap is the expected way out of exitCallback, so it
        // is swallowed.
        try {
            bridge(page).exitCallback("{\"state\":\"ok\"}");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so that later tests run without the exit trap.
            System.setSecurityManager(old);
        }
        // Status 0 reached System.exit. Because the trap throws at that point, finishing the game
        // and clearing the SDK's init flag and info must all happen before the exit call.
        assertEquals(0, exitStatus[0]);
        assertTrue(game.isFinishing());
        assertFalse(SDKModel.getInstance().isInit());
        assertNull(SDKModel.getInstance().getSDKInfo());
    }

    @Test
    public void exitWithoutNetworkKillsTheProcess() throws Exception {
        initSdk();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, onExit finishes the game and kills the process through
        // android.os.Process, which ShadowProcess records instead of acting on.
        shadowOf(cm).setActiveNetworkInfo(null);

        JJYOUSDK.getInstance().onExit(game, null);

        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void roleDataReachesTheServerForCreateAndLevelUpOnly() throws Exception {
        initSdk();
        login("player1", "token-0123456789");
        // Three submissions are made for role r1, but only two server reports are expected: one
        // with op create, and one with op levelup at level 12. The remaining submission is not
        // sent.
        JJYOUSDK.getInstance().onSubmitExtraData(game, new UserExtraData(3, "r1", "5"), null);
        JJYOUSDK.getInstance().onSubmitExtraData(game, new UserExtraData(2, "r1", "1"), null);
        JJYOUSDK.getInstance().onSubmitExtraData(game, new UserExtraData(4, "r1", "12"), null);
        waitFor("role reports", () -> server.getRoleReports().size() == 2);
        // Once the count first reaches two, the sleep gives a late third request time to arrive,
        // so the size check that follows would catch it.
        Thread.sleep(200);

        assertEquals(2, server.getRoleReports().size());
        assertTrue(server.getRoleReports().stream().anyMatch(r -> "create".equals(r.get("op")) && "r1".equals(r.get("role_id"))
                && "player1".equals(r.get("username"))));
        assertTrue(server.getRoleReports().stream().anyMatch(r -> "levelup".equals(r.get("op")) && "12".equals(r.get("level"))));
    }

    @Test
    public void theLogoutOnThePageReachesTheMergeSdk() throws Exception {
        initSdk();
        JJYOUSDK.getInstance().onLogin(game);
        H5WebActivity page = openPage(game, H5WebActivity.class).get();

        // Calling logout on the bridge reaches JJYXSDK exactly once and closes the page.
        bridge(page).logout();

        assertEquals(1, JJYXSDK.getInstance().getLogoutCount());
        assertTrue(page.isFinishing());
    }

    @Test
    public void lifecycleHidesAndShowsTheGameFloat() throws Exception {
        initSdk();
        login("player1", "token-0123456789");
        // Login leaves the float visible; the activity callback held by JJYXSDK hides it on pause
        // and on stop, and shows it again on resume.
        assertEquals(View.VISIBLE, gameFloat().getVisibility());

        JJYXSDK.getInstance().getActivityCallback().onPause();
        assertEquals(View.GONE, gameFloat().getVisibility());
        JJYXSDK.getInstance().getActivityCallback().onResume();
        assertEquals(View.VISIBLE, gameFloat().getVisibility());
        JJYXSDK.getInstance().getActivityCallback().onStop();
        assertEquals(View.GONE, gameFloat().getVisibility());
    }

    @Test
    public void theApplicationStartRestoresTheCachedDeviceId() {
        // The first onProxyCreate runs before the cache is written; the second, given the
        // application, must then pick up the cached values.
        new MyApplication().onProxyCreate();
        ACache.get(CacheManager.getInstance().getDataCacheFileDir()).put("ANDROID_ID", "cached-id");
        ACache.get(CacheManager.getInstance().getDataCacheFileDir()).put("OAID", "cached-oaid");

        new MyApplication().onProxyCreate(app);

        // setUpSdk cleared mANDROIDID, so these values can only come from the cache; getDeviceId
        // returns the same cached ID.
        assertEquals("cached-id", DeviceHelper.mANDROIDID);
        assertEquals("cached-id", DeviceHelper.getDeviceId());
        assertEquals("cached-oaid", DeviceHelper.mOAID);
    }
}
