/*
 * Covers the cloud-game path of CloudSdkHelper through the message channel: the auth exchange at
 * init, how an accepted auth changes the login URL, and which bridge calls forward messages to the
 * client. Sent messages are read from the channel's list in order, so the indexes in the
 * assertions follow the order of the calls.
 */
package com.sy277.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.elvaTix.plugins.JJYOUSDK;
import com.elvaTix.plugins.SdkTestSupport;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.ui.H5WebActivity;
import com.sy277.sdk.ui.JavaScriptinterface;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkHelperTest extends SdkTestSupport {

    private static String auth(String text) {
        // Encodes the text as UTF-8 Base64 behind the yqauth: prefix, the form that the helper
        // accepts from the client.
        return "yqauth:" + new String(Base64.encodeBase64(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    @Before
    public void clearAuth() {
        // The received auth text is static and would otherwise carry over from an earlier test.
        CloudSdkHelper._receivedCloudMsg = "";
    }

    @Test
    public void inACloudRuntimeTheClientAuthorisesAndGetsThePayMessages() throws Exception {
        VeMessageChannelClient client = VeMessageChannelClient.getInstance();
        client.setCloudRuntime(true);
        initSdk();
        List<String> sent = client.getSentMessages();
        assertEquals(Arrays.asList("{\"type\":\"auth\"}"), sent);

        // Auth text without a token is answered with auth_err and not stored, and text without the
        // prefix gets no reply at all.
        client.receiveFromClient(auth("uid=5"));
        assertEquals("{\"type\":\"auth_err\"}", sent.get(1));
        assertEquals("", CloudSdkHelper._receivedCloudMsg);
        client.receiveFromClient("hello");
        assertEquals(2, sent.size());
        // Only text carrying both uid and token is stored exactly as sent and answered with
        // auth_ok.
        client.receiveFromClient(auth("uid=5&token=abc"));
        assertEquals("{\"type\":\"auth_ok\"}", sent.get(2));
        assertEquals("uid=5&token=abc", CloudSdkHelper._receivedCloudMsg);

        H5WebActivity page = loginPage();
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // The stored auth text is appended to the login URL after generation=2.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/sdk/login\\?gameid=1024&tgid=\\w*&generation=2&uid=5&token=abc"));
        JavaScriptinterface bridge = bridge(page);
        SDKModel.getInstance().setEmulator(true);
        // In a cloud runtime the bridge reports no emulator even when SDKModel says otherwise, and
        // reports cloud game as 1.
        assertEquals(0, bridge.isEmulator());
        assertEquals(1, bridge.isCloudGame());
        // onCloudGamePay, sendCloudMessage and openBrowser each send their argument to the client
        // as the payUrl of a pay message, in call order.
        bridge.onCloudGamePay("https://pay.example/1");
        bridge.sendCloudMessage("msg");
        bridge.openBrowser("https://a.example");
        assertEquals("{\"type\":\"pay\",\"payUrl\":\"https://pay.example/1\"}", sent.get(3));
        assertEquals("{\"type\":\"pay\",\"payUrl\":\"msg\"}", sent.get(4));
        assertEquals("{\"type\":\"pay\",\"payUrl\":\"https://a.example\"}", sent.get(5));
    }

    @Test
    public void outsideACloudRuntimeNothingIsSent() throws Exception {
        initSdk();
        // A stored auth text has no effect outside a cloud runtime: the login URL is the plain one
        // and the bridge sends nothing.
        CloudSdkHelper._receivedCloudMsg = "uid=5&token=abc";
        H5WebActivity page = loginPage();
        assertEquals(SDKModel.getInstance().getSDKInfo().getLogin_url(), shadowOf(webView(page)).getLastLoadedUrl());
        JavaScriptinterface bridge = bridge(page);
        bridge.onCloudGamePay("https://pay.example/1");
        bridge.sendCloudMessage("msg");
        assertEquals(0, bridge.isCloudGame());
        assertTrue(VeMessageChannelClient.getInstance().getSentMessages().isEmpty());
    }

    /**
     * The login page, as the SDK opens it.
     */
    private H5WebActivity loginPage() {
        JJYOUSDK.getInstance().onLogin(game);
        return openPage(game, H5WebActivity.class).get();
    }
}
