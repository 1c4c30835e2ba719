package com.bytedance.vemsgchannel.api;

/**
 * Stand-in for a message of the cloud-game message channel; the game reads its text.
 */
public class VeMessage {
    public String text;

    public VeMessage(String text) {
        this.text = text;
    }
}
