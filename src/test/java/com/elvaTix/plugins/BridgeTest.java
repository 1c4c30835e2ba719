/*
 * Robolectric tests for the JavaScript bridge of the SDK's login page. Each test initializes the
 * SDK, logs in, opens the H5WebActivity page and wraps it in a JavaScriptinterface, then calls
 * bridge methods the way page script would. It then checks stored lists, started intents, dialogs,
 * toasts, downloads, the pay result code and whether the page is finishing. Background work such
 * as Alipay payment and account loading is awaited with waitFor before any assertion.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melmetor.elvatix.JJYXSDK;
import com.sy277.sdk.core.SySDKAuthHelper;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.HomeWebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends SdkTestSupport {

    /**
     * Init, then the login page as the SDK opens it.
     */
    private H5WebActivity page() throws Exception {
        initSdk();
        JJYOUSDK.getInstance().onLogin(game);
        return openPage(game, H5WebActivity.class).get();
    }

    /**
     * Each call removes the oldest started intent that hasn't been read yet, so tests must read
     * launches in the order they happened; an unread earlier launch would be returned instead of
     * the expected one.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Fakes an installed app. The PackageInfo makes getPackageInfo succeed, as
     * AppsUtils.isInstallApp needs. The Main activity with a MAIN and LAUNCHER filter lets
     * getLaunchIntentForPackage resolve, as AppsUtils.toApp and Sy277WeChatMethod.startPay need.
     * Calling it again with another version code replaces the installed version, as the WeChat
     * test does with 2 and then 3.
     */
    private void installApp(String packageName, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Scans ids from 1000 down to 0 and returns the first request found, which is the one with the
     * highest id and so the latest enqueued while ids rise with each enqueue. It returns null when
     * nothing was queued.
     */
    private DownloadManager.Request lastDownload() {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 1000; id >= 0; id--) {
            if (shadowOf(dm).getRequest(id) != null) {
                return shadowOf(dm).getRequest(id);
            }
        }
        return null;
    }

    /**
     * Saves two accounts for appid-1 and one each of account and mobile under other-app. After the
     * page is reopened, only the appid-1 entries are listed, with bob before alice. Deleting bob
     * and the mobile leaves alice and an empty "[]".
     */
    @Test
    public void accountsAndMobilesAreCachedPerAppNewestFirst() throws Exception {
        JavaScriptinterface bridge = bridge(page());
        bridge.saveSdkUser("alice", "pw1");
        // The pause puts alice's and bob's saves at different times, so the newest-first order
        // can't end in a tie.
        Thread.sleep(5);
        bridge.saveSdkUser("bob", "pw2");
        bridge.saveSdkUser("carol", "pw3", "other-app");
        bridge.saveSdkMobile("13800000000");
        bridge.saveSdkMobile("13900000000", "other-app");

        JavaScriptinterface next = bridge(openPageAgain());
        assertEquals("[{\"username\":\"bob\",\"password\":\"pw2\",\"appid\":\"appid-1\"},"
                + "{\"username\":\"alice\",\"password\":\"pw1\",\"appid\":\"appid-1\"}]", next.getSdkUser());
        assertEquals("[{\"mobile\":\"13800000000\",\"appid\":\"appid-1\"}]", next.getSdkMobile());

        next.delSdkUser("bob");
        next.delSdkMobile("13800000000");
        assertEquals("[{\"username\":\"alice\",\"password\":\"pw1\",\"appid\":\"appid-1\"}]", next.getSdkUser());
        assertEquals("[]", next.getSdkMobile());
    }

    /**
     * juno is a prefix of juno_lm, and 13800000000 is a prefix of 138000000001. The test expects
     * both names and both numbers listed as separate entries, newest first, so neither save may
     * hide or replace the other.
     */
    @Test
    public void anAccountWhoseNameIsPartOfAnotherIsListedToo() throws Exception {
        JavaScriptinterface bridge = bridge(page());
        bridge.saveSdkUser("juno_lm", "pw1");
        bridge.saveSdkMobile("138000000001");
        Thread.sleep(5);
        bridge.saveSdkUser("juno", "pw2");
        bridge.saveSdkMobile("13800000000");

        assertEquals("[{\"username\":\"juno\",\"password\":\"pw2\",\"appid\":\"appid-1\"},"
                + "{\"username\":\"juno_lm\",\"password\":\"pw1\",\"appid\":\"appid-1\"}]", bridge.getSdkUser());
        assertEquals("[{\"mobile\":\"13800000000\",\"appid\":\"appid-1\"},"
                + "{\"mobile\":\"138000000001\",\"appid\":\"appid-1\"}]", bridge.getSdkMobile());
    }

    /**
     * A second login and page build, which shows that the stored lists outlive the page that wrote
     * them.
     */
    private H5WebActivity openPageAgain() {
        JJYOUSDK.getInstance().onLogin(game);
        return openPage(game, H5WebActivity.class).get();
    }

    /**
     * Expects the default back for an unknown key or an empty key, except that an empty default
     * gives "-1" for a missing key. After putSomething the stored value wins, and removeSomething
     * brings the default back.
     */
    @Test
    public void keyValuesAreKeptWithTheirDefaults() throws Exception {
        JavaScriptinterface bridge = bridge(page());
        assertEquals("def", bridge.getSomething("k", "def"));
        assertEquals("-1", bridge.getSomething("k", ""));
        bridge.putSomething("k", "v");
        assertEquals("v", bridge.getSomething("k", "def"));
        assertEquals("def", bridge.getSomething("", "def"));
        bridge.removeSomething("k");
        assertEquals("def", bridge.getSomething("k", "def"));
    }

    /**
     * Base64-decodes getSdkData and decrypts it with AES/ECB/PKCS5Padding, keyed by the bytes of
     * the model's getDesKey string. It expects a query string with game 1024, the channel, the
     * mobile, the server time and a sign. The sign is the MD5 of token, game id, mobile, channel,
     * time and sign key joined in that order, starting "tok1024" + "13800000000".
     */
    @Test
    public void sdkDataDecryptsWithTheServersDesKey() throws Exception {
        JavaScriptinterface bridge = bridge(page());
        bridge.setSdkData("13800000000", "tok");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SDKModel.getInstance().getDesKey().getBytes(), "AES"));
        String text = new String(cipher.doFinal(Base64.decodeBase64(bridge.getSdkData())), StandardCharsets.UTF_8);

        SDKModel model = SDKModel.getInstance();
        String time = model.getSDKInfo().getTime();
        String sign = MD5Utils.encode("tok" + "1024" + "13800000000" + model.channel + time + model.getSignKey());
        assertEquals("gameid=1024&tgid=" + model.channel + "&mobile=13800000000&time=" + time + "&sign=" + sign, text);
    }

    @Test
    public void deviceQueriesAnswer() throws Exception {
        // The ID is set before the page opens, because DeviceHelper keeps the first non-empty ID
        // it reads.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        JavaScriptinterface bridge = bridge(page());
        assertEquals("android-id-1", bridge.getDeviceIdA());
        assertEquals(0, bridge.isEmulator());
        // The emulator flag is read on each call: it is 0 before setEmulator(true) and 1 after.
        SDKModel.getInstance().setEmulator(true);
        assertEquals(1, bridge.isEmulator());
        assertEquals(0, bridge.isCloudGame());
        assertEquals("5.0", bridge.sdkVersion());
        assertEquals("2", bridge.sdkGeneration());
    }

    @Test
    public void openAppLaunchesAnInstalledAppOrOffersTheDownload() throws Exception {
        // app_package_list arrives as a JSON array and andspackagename as a string that holds one.
        // com.box.two appears in both and is the package that the later launch starts.
        server.getSettings().put("app_package_list", new JSONArray(Arrays.asList("com.box.one", "com.box.two")));
        server.getSettings().put("andspackagename", "[\"com.box.two\"]");
        server.getSettings().put("app_name", "box");
        server.getSettings().put("app_url", "https://dl.example/box.apk");
        JavaScriptinterface bridge = bridge(page());
        // With none of the listed packages installed, isAppInstall is 0 and openApp shows a
        // download dialog instead of launching anything.
        assertEquals(0, bridge.isAppInstall());

        bridge.openApp("{\"a\":1}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_tips_message);
        assertTrue(tips.getText().toString().contains("您未安装APP"));
        dialog.findViewById(R.id.btnDownload).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager.Request request = lastDownload();
        assertEquals(Uri.parse("https://dl.example/box.apk"), shadowOf(request).getUri());
        // The APK is downloaded into the cache manager's APK folder as box.apk.
        assertEquals(Uri.fromFile(new File(CacheManager.getInstance().getApkDir(), "box.apk")), shadowOf(request).getDestination());

        installApp("com.box.two", 1);
        assertEquals(1, bridge.isAppInstall());
        // Once com.box.two is installed, the same call launches it and passes the JSON unchanged
        // as the json extra, as AppsUtils.toApp does.
        bridge.openApp("{\"a\":1}");
        Intent launch = nextStarted();
        assertEquals("com.box.two", launch.getComponent().getPackageName());
        assertEquals("{\"a\":1}", launch.getStringExtra("json"));
    }

    /**
     * Each bridge call starts one intent, read back in call order. The download's title is its
     * first argument, jumpOtherApp names the class, loadUrl carries the URL as data, and
     * openBrowser uses ACTION_VIEW. loadLocalUrl with 1 opens HomeWebActivity in portrait.
     */
    @Test
    public void pagesAndAppsOpenFromTheBridge() throws Exception {
        H5WebActivity page = page();
        JavaScriptinterface bridge = bridge(page);
        bridge.download("game", "logo", "https://dl.example/game.apk");
        assertEquals("game", shadowOf(lastDownload()).getTitle());

        bridge.jumpOtherApp("com.other", "com.other.Main");
        assertEquals("com.other.Main", nextStarted().getComponent().getClassName());
        bridge.loadUrl("https://a.example/x");
        assertEquals("https://a.example/x", nextStarted().getDataString());
        bridge.openBrowser("https://a.example/y");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        bridge.loadLocalUrl("file:///android_asset/a.html", 1);
        Intent home = nextStarted();
        assertEquals(HomeWebActivity.class.getName(), home.getComponent().getClassName());
        Activity homePage = Robolectric.buildActivity(HomeWebActivity.class, home).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, homePage.getRequestedOrientation());
    }

    /**
     * telCall opens the dialer without placing a call. qqOnline shows a toast until
     * com.tencent.mobileqq is installed, then opens a chat URI with the given uin. qqZone's URI
     * ends with the key, copyTxt fills the clipboard, and goBackGame finishes the page.
     */
    @Test
    public void customerServiceCallsDialsCopiesAndCloses() throws Exception {
        H5WebActivity page = page();
        JavaScriptinterface bridge = bridge(page);
        bridge.telCall("10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        bridge.qqOnline("12345");
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        installApp("com.tencent.mobileqq", 1);
        bridge.qqOnline("12345");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", nextStarted().getDataString());
        bridge.qqZone("zone", "key9");
        assertTrue(nextStarted().getDataString().endsWith("key9"));

        bridge.copyTxt("copied");
        // The system service is read through the older android.text.ClipboardManager type, whose
        // getText gives the copied text directly.
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getText().toString());
        bridge.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        bridge.goBackGame();
        assertTrue(page.isFinishing());
    }

    /**
     * Expects exactly one non-empty PNG in the screenshots folder, the Screenshot_ file that
     * GlobalScreenShot writes.
     */
    @Test
    public void aScreenshotLandsInTheScreenshotsFolder() throws Exception {
        JavaScriptinterface bridge = bridge(page());
        bridge.screenShot();
        File[] shots = CacheManager.getInstance().getScreenshotsDir().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    /**
     * Status 6001 from PayTask must give pay result -103 and leave the page open, while status
     * 9000 gives 103 and closes the page. An order with pay_url instead of pay_str opens that URL
     * rather than calling PayTask.
     */
    @Test
    public void aliPayReportsUnpaidUnlessTheTaskSucceeds() throws Exception {
        PayTask.setResultStatus("6001");
        H5WebActivity page = page();
        JavaScriptinterface bridge = bridge(page);
        bridge.aliPay("{\"state\":\"ok\",\"data\":{\"version\":\"v1\",\"pay_str\":\"order\"}}");
        // Payment runs on a background thread and reports back through a Handler, as
        // AliPayInstance does, so the result has to be awaited instead of read at once.
        waitFor("pay result", () -> JJYXSDK.getInstance().getPayResult() != null);
        assertEquals(-103, JJYXSDK.getInstance().getPayResult().getCode());
        assertFalse(page.isFinishing());

        PayTask.setResultStatus("9000");
        try {
            bridge.buoyAlipay("{\"state\":\"ok\",\"data\":{\"version\":\"v2\",\"pay_str\":\"order\"}}");
            // The earlier -103 already fills the result, so this waits for the code itself to
            // change to 103.
            waitFor("paid", () -> JJYXSDK.getInstance().getPayResult().getCode() == 103);
            assertTrue(page.isFinishing());
        } finally {
            // Resetting in finally restores the failing status for the rest of this test even when
            // an assertion above fails.
            PayTask.setResultStatus("6001");
        }

        bridge.aliPay("{\"state\":\"ok\",\"data\":{\"pay_url\":\"https://pay.example/h5\"}}");
        assertEquals("https://pay.example/h5", nextStarted().getDataString());
    }

    /**
     * Unparseable JSON fails at once, so the -103 result is checked without waiting, and the page
     * closes.
     */
    @Test
    public void aliPayWithBadJsonFailsAndCloses() throws Exception {
        H5WebActivity page = page();
        bridge(page).aliPay("{bad");
        assertEquals(-103, JJYXSDK.getInstance().getPayResult().getCode());
        assertTrue(page.isFinishing());
    }

    /**
     * Without WeChat, a toast is shown. With WeChat but the plug-in at version 2, buoyWxPay shows
     * a dialog with a download button. With version 3, the plug-in is launched with out_trade_no
     * and wx_url while the page stays open. An order whose state isn't ok gives -103 and closes
     * the page.
     */
    @Test
    public void weChatPayStartsThePayPlugIn() throws Exception {
        H5WebActivity page = page();
        JavaScriptinterface bridge = bridge(page);
        String order = "{\"state\":\"ok\",\"data\":{\"out_trade_no\":\"o-1\",\"wx_url\":\"weixin://pay\","
                + "\"wxPlugInPackageName\":\"com.wx.plugin\",\"wxPlugInVersionCode\":3,\"wx_plug_name\":\"plugin\","
                + "\"wx_plug_url\":\"https://dl.example/plugin.apk\"}}";
        bridge.wxPay(order);
        assertEquals("您还未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());

        installApp("com.tencent.mm", 1);
        installApp("com.wx.plugin", 2);
        bridge.buoyWxPay(order);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload));

        // The order names version code 3, so the same package at version 3 launches where version
        // 2 brought up the dialog.
        installApp("com.wx.plugin", 3);
        bridge.wxPay(order);
        Intent plugin = nextStarted();
        assertEquals("com.wx.plugin", plugin.getComponent().getPackageName());
        assertEquals("o-1", plugin.getStringExtra("out_trade_no"));
        assertEquals("weixin://pay", plugin.getStringExtra("wx_url"));
        assertFalse(page.isFinishing());

        bridge.wxPay("{\"state\":\"no\",\"msg\":\"下单失败\"}");
        assertEquals(-103, JJYXSDK.getInstance().getPayResult().getCode());
        assertTrue(page.isFinishing());
    }

    /**
     * The platform app's account list, as its content provider offers it.
     */
    public static class AccountsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query, whatever its URI or arguments, gets this one row, which the login test
            // expects back as [{"uid":"42","username":"alice"}].
            MatrixCursor cursor = new MatrixCursor(new String[]{"uid", "username"});
            cursor.addRow(new Object[]{"42", "alice"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers an activity for AUTH_ACTION and the accounts provider under ACCOUNTS_URI's
     * authority, which together make authorized login available. It then checks the account list
     * and three returned results: success, a failed state, and a cancel.
     */
    @Test
    public void authorisedLoginGoesThroughThePlatformApp() throws Exception {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.platform.app";
        resolveInfo.activityInfo.name = "com.platform.app.Auth";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SySDKAuthHelper.AUTH_ACTION), resolveInfo);
        Robolectric.buildContentProvider(AccountsProvider.class).create(SySDKAuthHelper.ACCOUNTS_URI.getAuthority());
        H5WebActivity page = page();
        JavaScriptinterface bridge = bridge(page);

        assertTrue(bridge.isCanAuthorizedLogin());
        // Accounts load in the background, so the test waits until the list is non-empty.
        waitFor("accounts", () -> !bridge.authorizedAccounts().isEmpty());
        assertEquals("[{\"uid\":\"42\",\"username\":\"alice\"}]", bridge.authorizedAccounts());

        bridge.onAppAuthorizedLogin();
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SySDKAuthHelper.AUTH_ACTION, request.getAction());
        // uid goes in as an int but comes out in the script call as the string "42".
        Intent answer = new Intent().putExtra("state", true).putExtra("uid", 42).putExtra("token", "token-0123456789");
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, answer);
        // Idling the main looper runs whatever the result handling posted before the last loaded
        // URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:authorizedLoginResult('{\"uid\":\"42\",\"token\":\"token-0123456789\"}')",
                shadowOf(webView(page)).getLastLoadedUrl());

        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("state", false));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:authorizedLoginFailure(\"授权失败\")", shadowOf(webView(page)).getLastLoadedUrl());

        // Loading about:blank first means the next check can't pass on the previous failure URL,
        // so a canceled result with no data has to produce the failure call anew.
        webView(page).loadUrl("about:blank");
        shadowOf(page).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:authorizedLoginFailure(\"授权失败\")", shadowOf(webView(page)).getLastLoadedUrl());
    }

    /**
     * Without the auth activity or the provider, login isn't offered and the account list is an
     * empty string, not "[]".
     */
    @Test
    public void noAuthorisedLoginWithoutThePlatformApp() throws Exception {
        JavaScriptinterface bridge = bridge(page());
        assertFalse(bridge.isCanAuthorizedLogin());
        assertEquals("", bridge.authorizedAccounts());
    }
}
