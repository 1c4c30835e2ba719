/*
 * Walks one host game's session through the plug-in in the order a host calls it: application
 * setup, init, login, a payment, two role reports, then exit. It prints each step's result instead
 * of asserting, so the output shows the URLs and results each call produced. Each later step runs
 * with the logged-in player from the login step.
 */
package com.elvaTix.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.PayParams;
import com.melmetor.elvatix.bean.UserExtraData;
import com.sy277.sdk.ui.H5WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the merge SDK's part, played against the platform stand-in server. Run it with
 * {@code mvn -q test -Dtest=HostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample extends SdkTestSupport {

    @Test
    public void run() throws Exception {
        System.out.println("platform server: " + com.sy277.sdk.api.Constant.REQUEST_DOMAIN);
        // The host application's proxy hook runs before init, as at app start.
        new MyApplication().onProxyCreate();

        initSdk();
        System.out.println("init result: " + JJYXSDK.getInstance().getInitResult().getCode()
                + " " + JJYXSDK.getInstance().getInitResult().getMsg());

        H5WebActivity loginPage = login("player1", "token-0123456789");
        System.out.println("login page: " + shadowOf(webView(loginPage)).getLastLoadedUrl());
        System.out.println("login result: " + JJYXSDK.getInstance().getLoginResult());

        PayParams order = new PayParams();
        order.setCporderID("cp-1001");
        order.setOrderID("mix-2002");
        order.setPrice(648);
        order.setServerId("3");
        order.setServerName("三区");
        order.setRoleId("r-77");
        order.setRoleName("勇者");
        order.setProductName("60元宝");
        // onPay starts the pay page from the game activity, and its URL is printed to show what
        // the order produced.
        JJYOUSDK.getInstance().onPay(game, order);
        System.out.println("pay page: " + shadowOf(game).getNextStartedActivity().getStringExtra("url"));

        // Two reports, with types 2 and 4. The wait below polls until the server has recorded
        // both.
        JJYOUSDK.getInstance().onSubmitExtraData(game, new UserExtraData(2, "r-77", "1"), null);
        JJYOUSDK.getInstance().onSubmitExtraData(game, new UserExtraData(4, "r-77", "12"), null);
        waitFor("role reports", () -> server.getRoleReports().size() == 2);
        System.out.println("role reports: " + server.getRoleReports());

        JJYOUSDK.getInstance().onExit(game, null);
        // The exit page is started for a result, not with a plain start.
        Intent exit = shadowOf(game).getNextStartedActivityForResult().intent;
        System.out.println("exit page: " + exit.getStringExtra("url"));
    }
}
