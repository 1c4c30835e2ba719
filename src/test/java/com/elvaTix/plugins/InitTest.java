/*
 * Checks init through the plug-in's Init entry. A good app id gives result code 0 and stores the
 * server's configuration in SDKModel. An empty app id gives code -1 and leaves the SDK
 * uninitialised.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melmetor.elvatix.JJYXSDK;
import com.sy277.sdk.model.SDKInfoBean;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {

    @Test
    public void initThroughThePlugInStoresTheServerConfiguration() throws Exception {
        initSdk();

        assertEquals(0, JJYXSDK.getInstance().getInitResult().getCode());
        SDKInfoBean info = SDKModel.getInstance().getSDKInfo();
        assertTrue(SDKModel.getInstance().isInit());
        assertEquals("1024", info.getGameid());
        assertEquals("appid-1", info.getAppid());
        assertTrue(info.getPay_url().startsWith(com.sy277.sdk.api.Constant.REQUEST_DOMAIN + "/sdk/pay?gameid=1024"));
        // The DES key kept after init is 16 characters long.
        assertEquals(16, SDKModel.getInstance().getDesKey().length());
    }

    @Test
    public void initWithAnEmptyAppIdFails() throws Exception {
        JJYOUSDK.getInstance().Init(game, params(""));
        // The result is polled for rather than read at once.
        waitFor("init result", () -> JJYXSDK.getInstance().getInitResult() != null);

        assertEquals(-1, JJYXSDK.getInstance().getInitResult().getCode());
        assertEquals(false, SDKModel.getInstance().isInit());
    }
}
