/*
 * Unit tests for the SDK's model classes, with no init run. They cover URL building in
 * SDKInfoBean, SDKModel keeping its beans on bad answers, the optional fields read by
 * SDKInfoBean.parse, SDKRouterBean links and GameDataParams validation. Constant.REQUEST_URL and
 * SDKModel are shared static state, so a test sets what it relies on before parsing.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.model.GameDataParams;
import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.model.SDKRouterBean;
import com.sy277.sdk.model.SDKUserInfoBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private static SDKInfoBean parse(String json) throws Exception {
        return SDKInfoBean.parse(new JSONObject(json));
    }

    @Test
    public void urlsAreJoinedToTheirQueryAndToTheRequestUrl() throws Exception {
        // Relative URLs are resolved against this static base when they are read.
        Constant.REQUEST_URL = "https://host.example/";
        SDKModel.getInstance().setEmulator(true);
        SDKInfoBean absolute = parse("{\"login_url\":\"https://a.example/login?g=1\",\"pay_url\":\"https://a.example/pay\","
                + "\"buoy_url\":\"https://a.example/buoy?g=1\",\"close_url\":\"sdk/close\"}");
        // Login URLs get isEmulator from SDKModel. Absolute URLs also get generation=2, joined
        // with & when a query exists and with ? otherwise.
        assertEquals("https://a.example/login?g=1&isEmulator=1&generation=2", absolute.getLogin_url());
        assertEquals("https://a.example/pay?generation=2", absolute.getPay_url());
        assertEquals("https://a.example/buoy?g=1&generation=2", absolute.getBuoy_url());
        // close_url is relative, so it is prefixed with REQUEST_URL.
        assertEquals("https://host.example/sdk/close", absolute.getClose_url());
        // The cloud-game login URL has no isEmulator flag, and the extra query comes last.
        assertEquals("https://a.example/login?g=1&generation=2&c=1", absolute.getCloudGameLoginUrl("c=1"));

        SDKModel.getInstance().setEmulator(false);
        SDKInfoBean relative = parse("{\"login_url\":\"login?g=1\",\"pay_url\":\"pay?g=1\",\"buoy_url\":\"buoy\"}");
        // Relative URLs get no generation parameter.
        assertEquals("https://host.example/login?g=1&isEmulator=0", relative.getLogin_url());
        assertEquals("https://host.example/pay?g=1", relative.getPay_url());
        assertEquals("https://host.example/buoy", relative.getBuoy_url());
        assertEquals("https://host.example/login?g=1&c=1", relative.getCloudGameLoginUrl("c=1"));
    }

    @Test
    public void aBadAnswerKeepsTheStoredBeans() {
        SDKModel model = SDKModel.getInstance();
        // Only an answer with state ok and a data object replaces the stored info.
        model.setSDKInfo("{\"state\":\"ok\",\"data\":{\"gameid\":\"1\"}}");
        SDKInfoBean info = model.getSDKInfo();
        model.setSDKInfo("{\"state\":\"no\",\"data\":{\"gameid\":\"2\"}}");
        model.setSDKInfo("{\"data\":{\"gameid\":\"3\"}}");
        model.setSDKInfo("{\"state\":\"ok\"}");
        model.setSDKInfo("not json");
        // A wrong state, a missing state, missing data and non-JSON text each leave the same
        // instance in place.
        assertSame(info, model.getSDKInfo());

        model.setUserInfo("{\"state\":\"ok\",\"data\":{\"username\":\"u1\",\"token\":\"t1\"}}");
        SDKUserInfoBean user = model.getUserInfo();
        model.setUserInfo("{\"data\":{\"username\":\"u2\"}}");
        model.setUserInfo("{\"state\":\"no\"}");
        model.setUserInfo("[");
        assertSame(user, model.getUserInfo());
        assertEquals("t1", user.getToken());

        // clearSDKInfo drops both the info bean and the user bean.
        model.clearSDKInfo();
        assertNull(model.getSDKInfo());
        assertNull(model.getUserInfo());
    }

    @Test
    public void parseReadsOverridesSpeedModePackagesAndPlugs() throws Exception {
        SDKInfoBean info = parse("{\"login_url\":\"https://a/l?x\",\"pay_url\":\"https://a/p\",\"buoy_url\":\"https://a/b\","
                + "\"url_arr\":{\"login_url\":\"https://b/l?x\",\"pay_url\":\"\"},"
                + "\"speed_mode\":{\"engine\":1,\"clock\":0,\"time\":1,\"rate\":2.5},"
                + "\"app_package_list\":[\"a\",3,\"b\"],\"andspackagename\":\"[\\\"p1\\\",\\\"p2\\\"]\","
                + "\"request_url\":[\"x\",5,\"y\"],\"is_show_buoy\":1,"
                + "\"toutiao_plug\":{\"toutiao_status\":1,\"toutiao_app_id\":7},\"umeng_plug\":{\"umeng_status\":0}}");
        // The login_url inside url_arr overrides the top-level one, while the empty pay_url
        // override is ignored.
        assertTrue(info.getLogin_url().startsWith("https://b/l?x&"));
        assertEquals("https://a/p?generation=2", info.getPay_url());
        // speed_mode flags are true for 1 and false for 0.
        assertTrue(info.isEngineOpen && !info.isClockOpen && info.isTimeOpen);
        assertEquals(2.5f, info.speedRate, 0f);
        // app_package_list skips the number and keeps "b". andspackagename is a string holding a
        // JSON array and is parsed into a list.
        assertEquals(Arrays.asList("a", "b"), info.getApp_package_list());
        assertEquals(Arrays.asList("p1", "p2"), info.getAppPackages());
        // Given as an array, request_url fills the list (only "x" here) and leaves the string form
        // null.
        assertEquals(Arrays.asList("x"), info.getRequestUrlList());
        assertNull(info.getRequest_url());
        assertTrue(info.is_show_buoy());
        assertEquals(7, info.getTouTiaoPlug().getToutiao_app_id());
        // A plug with status 0 is not kept.
        assertNull(info.getUmengPlug());
        // Absent fields fall back to defaults: an empty appid and a built-in user_share.
        assertEquals("", info.getAppid());
        assertEquals("quanquan", info.getUser_share());

        SDKInfoBean plain = parse("{\"request_url\":\"https://r\",\"app_package_list\":\"\",\"toutiao_plug\":\"bad\",\"umeng_plug\":{\"umeng_status\":1}}");
        // In string form, request_url sets the string and leaves the list null; an empty package
        // string gives a null list.
        assertEquals("https://r", plain.getRequest_url());
        assertNull(plain.getRequestUrlList());
        assertNull(plain.getApp_package_list());
        assertFalse(plain.isEngineOpen);
        // Without speed_mode, the flags are off and the rate is 1.0.
        assertEquals(1.0f, plain.speedRate, 0f);
        assertNull(plain.getUmengPlug());
        // parse(null) still returns a bean, with isTrial 0.
        assertEquals(0, SDKInfoBean.parse(null).getIsTrial());
    }

    @Test
    public void routerLinksArePrefixedWithTheRequestUrl() {
        Constant.REQUEST_URL = "https://host.example/";
        SDKRouterBean bean = SDKRouterBean.parse("{\"username\":\"u\",\"gift_url\":\"gift\"}");
        assertEquals("u", bean.getUsername());
        assertEquals("https://host.example/gift", bean.getGift_url());
        // A missing link reads as REQUEST_URL alone.
        assertEquals("https://host.example/", bean.getMsg_url());
        // Bad or empty JSON gives a bean whose fields are null, not a null bean.
        assertNull(SDKRouterBean.parse("{bad").getUsername());
        assertNull(SDKRouterBean.parse("").getUsername());
    }

    @Test
    public void gameDataNeedsServerUserTokenAndAnOpFromOneToThree() {
        GameDataParams data = new GameDataParams();
        data.setServerid(2);
        data.setUsername("u");
        data.setToken("t");
        data.setRole_id("r1");
        data.setOp(1);
        // op 1 passes with server 2, a user, a token and a role id.
        assertTrue(data.checkGameData());

        data.setOp(4);
        // op must be from 1 to 3.
        assertFalse(data.checkGameData());
        data.setOp(3);
        data.setGame_level(-1);
        // A negative game level fails.
        assertFalse(data.checkGameData());
        data.setGame_level(0);
        data.setToken("");
        // An empty token fails.
        assertFalse(data.checkGameData());
        data.setToken("t");
        data.setServerid(1);
        // Server id 1 fails without a server name and passes once one is set; id 0 fails even with
        // a name.
        assertFalse(data.checkGameData());
        data.setServername("s1");
        assertTrue(data.checkGameData());
        data.setServerid(0);
        assertFalse(data.checkGameData());
        data.setServerid(2);
        data.setRole_id(null);
        // A null role id fails until a role name is given, after which the role id reads as "0".
        assertFalse(data.checkGameData());
        data.setRole_name("hero");
        assertTrue(data.checkGameData());
        assertEquals("0", data.getRole_id());
    }
}
