package com.bytedance.vemsgchannel.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud-game message channel client. Outside a cloud runtime there is no client
 * to talk to: init reports success, isCloudRuntime() is false unless a test sets it, the messages
 * sent to the client are kept, and a test hands a client's message to the handler.
 */
public class VeMessageChannelClient {
    private static VeMessageChannelClient instance;

    private boolean cloudRuntime;
    private IMessageHandler handler;
    private final List<String> sentMessages = new ArrayList<>();

    public static VeMessageChannelClient getInstance() {
        if (instance == null) {
            instance = new VeMessageChannelClient();
        }
        return instance;
    }

    public void init(Context context, String appId, String packageHash, IMessageHandler handler) {
        this.handler = handler;
        handler.onInitSuccess();
    }

    public boolean isCloudRuntime() {
        return cloudRuntime;
    }

    public void setCloudRuntime(boolean cloudRuntime) {
        this.cloudRuntime = cloudRuntime;
    }

    public void sendMessageToClient(String message, boolean needAck) {
        sentMessages.add(message);
    }

    public List<String> getSentMessages() {
        return sentMessages;
    }

    /**
     * Delivers a message from the cloud client to the handler that init registered.
     */
    public void receiveFromClient(String text) {
        handler.onReceivedMessage("client", new VeMessage(text));
    }
}
