/*
 * Connects to the cloud-game message channel at startup. When the app runs in a cloud runtime, it
 * asks the client for authentication, keeps the decoded auth text and forwards payment URLs.
 * huoShanInit registers a handler whose onInitSuccess sets isCloudGame, and pay and
 * sendCloudMessage do nothing until that flag is set.
 */
package com.sy277.sdk.core;

import android.app.Activity;

import com.bytedance.vemsgchannel.api.IMessageHandler;
import com.bytedance.vemsgchannel.api.VeMessage;
import com.bytedance.vemsgchannel.api.VeMessageChannelClient;
import com.sy277.sdk.encrypt.MD5Utils;

public class CloudSdkHelper {
    /**
     * Decoded auth text from the client; stays empty until a message passes the uid/token check in
     * onReceivedMessage.
     */
    static String _receivedCloudMsg = "";

    public static boolean isCloudGame = false;

    private static void huoShanInit(Activity activity) {
        // Built from the current time, so each init call uses a different id.
        String appId = "yq" + System.currentTimeMillis();
        String apkPkgName = activity.getPackageName();
        String hashPkgName = MD5Utils.encode(apkPkgName);
        VeMessageChannelClient.getInstance().init(activity, appId, hashPkgName, new IMessageHandler() {
            @Override
            public void onInitSuccess() {
                // Auth is requested only inside the cloud runtime; elsewhere, or if init fails,
                // isCloudGame stays false.
                if (VeMessageChannelClient.getInstance().isCloudRuntime()) {
                    isCloudGame = true;
                    String body = "{" +
                            "\"type\":\"auth\"" +
                            "}";
                    //向客户端发送鉴权请求
                    VeMessageChannelClient.getInstance().sendMessageToClient(body, false);
                }
            }

            //接收云游戏客户端的消息
            @Override
            public void onReceivedMessage(String s, VeMessage message) {
                String text = message.text;
                /**
                 * 收到鉴权数据
                 */
                if (text.startsWith("yqauth:")) {
                    // Trims, then strips the prefix; replace removes every occurrence of it, not
                    // only the leading one.
                    text = text.trim();
                    text = text.replace("yqauth:", "");
                    //解码数据
                    text = SY277SDK.getInstance().decode(text);
                    // A substring check, not parsing: decoded "uid=5&token=ab" passes and the
                    // client gets auth_ok. Anything else gets auth_err and leaves the earlier
                    // value in place.
                    if (text.contains("uid") && text.contains("token") && text.contains("&") && text.contains("=")) {
                        _receivedCloudMsg = text;
                        String body = "{" +
                                "\"type\":\"auth_ok\"" +
                                "}";
                        VeMessageChannelClient.getInstance().sendMessageToClient(body, false);
                    } else {
                        String body = "{" +
                                "\"type\":\"auth_err\"" +
                                "}";
                        VeMessageChannelClient.getInstance().sendMessageToClient(body, false);
                    }
                }
            }

            //初始化失败时触发
            @Override
            public void onFailed(int i, String s) {

            }

            @Override
            public void onConnectionStateChanged(int i) {
            }

            //发送信息的回调
            @Override
            public void onSendResult(int i, String s) {

            }
        });
    }

    private static void huoShanPay(String url) {
        if (isCloudGame) {
            //通过火山引擎支付
            String body = "{" +
                    "\"type\":\"pay\"," +
                    "\"payUrl\":\"" + url + "\"" +
                    "}";
            VeMessageChannelClient.getInstance().sendMessageToClient(body, false);
        }
    }

    public static void init(Activity activity) {
        huoShanInit(activity);
    }

    public static void pay(String url) {
        if (isCloudGame) {
            huoShanPay(url);
        }
    }

    /**
     * Sends msg inside the same pay message, as its payUrl.
     */
    public static void sendCloudMessage(String msg) {
        if (isCloudGame) {
            huoShanPay(msg);
        }
    }
}
