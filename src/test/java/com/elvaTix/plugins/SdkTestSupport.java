/*
 * Gives every test a reset SDK, a running local platform server and a newly built game activity,
 * plus helpers that perform the merge SDK's and the web pages' steps. setUpSdk must run before
 * anything touches the SDK, because the singletons and flags it resets outlive a single test;
 * stopServer shuts the server down afterwards. The helpers build on each other: initSdk uses
 * params, login uses openPage and bridge, and results are observed through waitFor.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.SDKParams;
import com.sy277.platform.PlatformServer;
import com.sy277.sdk.api.Constant;
import com.sy277.sdk.core.CloudSdkHelper;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.speed.YqSpeedHelper;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;
import com.sy277.sdk.ui.Yq277FloatView;
import com.sy277.sdk.utils.DeviceHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the tests: a fresh SDK (its singletons and static flags are process-wide), the
 * platform stand-in server, and the merge SDK's part of each call.
 */
public abstract class SdkTestSupport {
    protected PlatformServer server;
    protected Application app;
    protected Activity game;

    @Before
    public void setUpSdk() throws Exception {
        // Sets to null each static field whose type is the class itself, treating it as that
        // class's single instance, so the next getInstance call creates a new one.
        for (Class<?> type : new Class<?>[]{SY277SDK.class, SDKModel.class, JJYOUSDK.class, JJYXSDK.class, VeMessageChannelClient.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The init flag, the float flags, the cloud and speed flags and the cached Android ID are
        // not covered by the reflection loop, so each is reset here.
        SDKModel.getInstance().setIsInit(false);
        Yq277FloatView.isAddGameFloat = false;
        Yq277FloatView.isAddTrialFloat = false;
        CloudSdkHelper.isCloudGame = false;
        YqSpeedHelper.hasInitOk = false;
        DeviceHelper.mANDROIDID = "";
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so that SDK code needing external storage does
        // not stop at a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // JJYXSDK was just reset, so it needs the application again before any SDK call.
        JJYXSDK.getInstance().setApplication(app);
        server = new PlatformServer(new HashMap<>());
        // start returns the server's address, which becomes the SDK's request domain, so SDK
        // requests in the test go to this server.
        Constant.REQUEST_DOMAIN = server.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the merge SDK's parameter map; gameId 1024 is the value that tests later find as
     * gameid=1024 in URLs.
     */
    protected static SDKParams params(String appId) {
        Map<String, String> map = new HashMap<>();
        map.put("JJYX_PLUGIN_appId", appId);
        map.put("JJYX_PLUGIN_gameId", "1024");
        map.put("JJYX_PLUGIN_appKey", "key-1024");
        map.put("JJYX_Channel", "7");
        map.put("JJYX_APPID", "88");
        map.put("JJYX_MERGE_DISCOUNT", "1.0");
        return new SDKParams(map);
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Idles the looper before each check so that work posted to it, such as result callbacks,
        // runs first. 200 rounds of 50 ms set the limit, and the final assertTrue checks once more
        // after the last sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Init as the merge SDK calls it, waiting for the result to reach JJYXSDK.
     */
    protected void initSdk() throws InterruptedException {
        JJYOUSDK.getInstance().Init(game, params("appid-1"));
        // Init counts as done once JJYXSDK holds an init result.
        waitFor("init result", () -> JJYXSDK.getInstance().getInitResult() != null);
    }

    /**
     * Opens the page that the activity started last, as the system would.
     */
    protected static ActivityController<? extends H5WebActivity> openPage(Activity from, Class<? extends H5WebActivity> type) {
        // Takes the next recorded start from the activity's queue, so successive calls see
        // successive pages; setup then runs create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static WebView webView(Activity page) {
        return page.findViewById(R.id.cy_wv_load_page);
    }

    /**
     * The page's "sdkcall" bridge, which the page's JavaScript calls.
     */
    protected static JavaScriptinterface bridge(Activity page) {
        // Reads the object the page registered with addJavascriptInterface under that name, so
        // tests call the page's methods the way its script would.
        return (JavaScriptinterface) shadowOf(webView(page)).getJavascriptInterface("sdkcall");
    }

    /**
     * Logs in through the login page as its JavaScript does, and returns that page.
     */
    protected H5WebActivity login(String username, String token) throws InterruptedException {
        JJYOUSDK.getInstance().onLogin(game);
        H5WebActivity page = openPage(game, H5WebActivity.class).get();
        // The callback data always carries uid 5 alongside the given name and token.
        bridge(page).loginCallBack("{\"state\":\"ok\",\"data\":{\"uid\":\"5\",\"username\":\"" + username + "\",\"token\":\"" + token + "\"}}");
        waitFor("login result", () -> JJYXSDK.getInstance().getLoginResult() != null);
        return page;
    }
}
