/*
 * Hands the channel read to ApkChannelReader with a null second argument.
 */
package com.sy277.sdk.utils;

import android.content.Context;

import com.sy277.sdk.channel.ApkChannelReader;

public class SdkUtils {
    /**
     * 读取渠道包中的渠道号
     */
    public static void readApkComment(Context context) {
        ApkChannelReader.read(context, null);
    }
}
