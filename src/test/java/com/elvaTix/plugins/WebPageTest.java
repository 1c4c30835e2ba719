/*
 * Checks how the SDK's web pages behave around the WebView. The tests cover JavaScript alerts and
 * the debugging switch, the no-network error page, the back key on login, pay and exit pages, and
 * app-scheme links that the WebViewClient intercepts. Each test opens pages the way the SDK does,
 * then calls the WebView's clients or the activity directly instead of loading real pages. Results
 * are read from JJYXSDK, the log, started intents and shown dialogs.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.PayParams;
import com.sy277.sdk.ui.ExitWebActivity;
import com.sy277.sdk.ui.H5WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends SdkTestSupport {

    /**
     * Inits the SDK and opens the login page; most tests here use it simply as a page to drive.
     */
    private H5WebActivity loginPage() throws Exception {
        initSdk();
        JJYOUSDK.getInstance().onLogin(game);
        return openPage(game, H5WebActivity.class).get();
    }

    /**
     * Calls the page's WebViewClient directly, as the WebView would for a navigation; true means
     * the page handled the URL itself.
     */
    private static boolean followLink(H5WebActivity page, String url) {
        WebView webView = webView(page);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    private static void pressBack(H5WebActivity page) {
        // Only a key-down event is sent, and the tests expect that alone to trigger the page's
        // cancel handling.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String message(AlertDialog dialog) {
        // Reads the text of the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> message.equals(log.msg));
    }

    @Implements(WebView.class)
    public static class DebugFlagShadow extends ShadowWebView {
        /**
         * Static, so the test can read the value the page last passed to WebView's static
         * setWebContentsDebuggingEnabled.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebugFlagShadow.class)
    public void thePageAnswersAlertsAndOpensToDebuggersInDebugBuildsOnly() throws Exception {
        H5WebActivity page = loginPage();
        // The test application is not debuggable at first, so the page leaves debugging off.
        assertFalse(DebugFlagShadow.debugging);
        JsResult alert = new JsResult(result -> { });
        // The chrome client handles the alert itself, returning true and confirming the JsResult.
        assertTrue(webView(page).getWebChromeClient().onJsAlert(webView(page), "https://a", "hi", alert));
        assertTrue(alert.getResult());

        // Once the application info carries FLAG_DEBUGGABLE, a newly opened page turns debugging
        // on.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        JJYOUSDK.getInstance().onLogin(game);
        openPage(game, H5WebActivity.class);
        assertTrue(DebugFlagShadow.debugging);
    }

    @Test
    public void withoutNetworkTheErrorPageShowsAndTheImageRetries() throws Exception {
        initSdk();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the page shows its error layout and an alert with the no-network
        // message.
        shadowOf(cm).setActiveNetworkInfo(null);
        JJYOUSDK.getInstance().onLogin(game);
        H5WebActivity page = openPage(game, H5WebActivity.class).get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_error_page).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前无网络连接", message(dialog));

        // Tapping the no-network image reloads the WebView exactly once.
        page.findViewById(R.id.iv_no_network).performClick();
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
    }

    @Test
    public void theBackKeyReportsCancelOnPayLoginAndExitPages() throws Exception {
        H5WebActivity login = loginPage();
        // Back on the login page logs a cancel.
        pressBack(login);
        assertTrue(logged("login fail : cancel"));

        PayParams order = new PayParams();
        order.setCporderID("cp-9");
        // The order has only a CP order ID set; back on its pay page reports code -103 with that
        // ID.
        JJYOUSDK.getInstance().onPay(game, order);
        pressBack(openPage(game, H5WebActivity.class).get());
        assertEquals(-103, JJYXSDK.getInstance().getPayResult().getCode());
        assertEquals("cp-9", JJYXSDK.getInstance().getPayResult().getOrderID());

        JJYOUSDK.getInstance().onExit(game, null);
        Intent exit = shadowOf(game).getNextStartedActivityForResult().intent;
        // Back on the exit page logs cancel and leaves the game running.
        pressBack(org.robolectric.Robolectric.buildActivity(ExitWebActivity.class, exit).setup().get());
        assertTrue(logged("cancel"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void appLinksOpenTheirAppsAndCloseThePage() throws Exception {
        H5WebActivity page = loginPage();
        // checkActivities(true) makes starting an intent with no matching activity fail. The
        // alipays link is still consumed, but a dialog with the not-installed message is shown.
        shadowOf(app).checkActivities(true);
        assertTrue(followLink(page, "alipays://platformapi/startapp?x=1"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("未检测到支付宝客户端，请安装后重试。", message(ShadowAlertDialog.getLatestAlertDialog()));
        shadowOf(app).checkActivities(false);

        // With activity checks off the start succeeds: the intent carries the link as its data,
        // and this scheme leaves the page open.
        assertTrue(followLink(page, "alipays://platformapi/startapp?x=2"));
        assertEquals("alipays://platformapi/startapp?x=2", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(page.isFinishing());

        // This https payment link is not handed to an app but loaded in the same WebView with a
        // fixed Referer header.
        assertTrue(followLink(page, "https://wx.tenpay.com/pay?id=1"));
        assertEquals("https://wx.tenpay.com/pay?id=1", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("https://pay.vendor.example", shadowOf(webView(page)).getLastAdditionalHttpHeaders().get("Referer"));

        // The mqq scheme also starts an app, but unlike alipays it finishes the page.
        assertTrue(followLink(page, "mqq://open?x=1"));
        assertEquals("mqq://open?x=1", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWeixinLinkWithoutWeChatFailsThePayment() throws Exception {
        H5WebActivity page = loginPage();
        // Returning false leaves the URL to the WebView. The weixin payment is reported as -103,
        // the page closes and no app is started, even though activity checks are off.
        assertFalse(followLink(page, "weixin://wap/pay?x=1"));
        assertEquals(-103, JJYXSDK.getInstance().getPayResult().getCode());
        assertTrue(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inACloudRuntimeAppLinksGoToTheClient() throws Exception {
        // Set before init, so the SDK starts in cloud mode.
        VeMessageChannelClient.getInstance().setCloudRuntime(true);
        H5WebActivity page = loginPage();
        assertTrue(followLink(page, "weixin://wap/pay?x=1"));
        assertTrue(page.isFinishing());
        // Index 1, because the first message sent in a cloud runtime is the auth request at init;
        // the link goes to the client as a pay message instead of starting an app.
        assertEquals("{\"type\":\"pay\",\"payUrl\":\"weixin://wap/pay?x=1\"}",
                VeMessageChannelClient.getInstance().getSentMessages().get(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
