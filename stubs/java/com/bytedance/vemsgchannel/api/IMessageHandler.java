package com.bytedance.vemsgchannel.api;

/**
 * Stand-in for the cloud-game message channel's handler: what the channel reports to the game.
 */
public interface IMessageHandler {
    void onInitSuccess();

    void onReceivedMessage(String channelUid, VeMessage message);

    void onFailed(int code, String msg);

    void onConnectionStateChanged(int state);

    void onSendResult(int code, String msg);
}
