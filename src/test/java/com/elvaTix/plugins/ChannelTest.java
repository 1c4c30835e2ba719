/*
 * Checks how ApkChannelReader finds the channel id in an APK and where that id ends up. Test APKs
 * are built in memory from a one-entry ZIP, with the channel JSON either in an APK signing block
 * or in the ZIP comment. Each one is written to a temp file, and the app's sourceDir is pointed at
 * it. readChannel blanks oldChannel and then polls until the reader sets it again, so each call
 * waits for a fresh read. Tests that must not see an earlier read's result clear the CHANNEL
 * preferences first.
 */
package com.elvaTix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.channel.ApkChannelReader;
import com.sy277.sdk.model.SDKModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends SdkTestSupport {
    private static final String PAYLOAD = "{\"tgid\":\"tg12345\"}";

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * A signed APK's layout: an APK signing block holding the channel pair, just before the
     * central directory.
     */
    private static byte[] signedApk() throws Exception {
        byte[] zip = zip();
        // With no ZIP comment, the end-of-central-directory record is exactly the last 22 bytes,
        // and offset 16 in it holds the central directory's start offset.
        ByteBuffer eocd = le(22).put(zip, zip.length - 22, 22);
        int directory = eocd.getInt(16);
        byte[] value = PAYLOAD.getBytes(StandardCharsets.UTF_8);
        // One ID-value pair: a uint64 length counting the 4-byte ID plus the value, then the ID,
        // then the value. With the 18-byte payload, the length is 22 and the pair is 30 bytes.
        ByteBuffer pair = le(8 + 4 + value.length).putLong(4 + value.length)
                .put(new byte[]{(byte) 0xff, 0x55, 0x11, (byte) 0x88}).put(value);
        // The block's size field counts everything after the leading size field: the pair, the
        // trailing size copy (8) and the 16-byte magic. The whole block is therefore size + 8
        // bytes.
        long size = pair.capacity() + 8 + 16;
        ByteBuffer block = le((int) size + 8).putLong(size).put(pair.array()).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer apk = le(zip.length + block.capacity());
        // The block is placed between the last entry's data and the central directory, which is
        // where a signing block sits.
        apk.put(zip, 0, directory).put(block.array()).put(zip, directory, zip.length - directory);
        // The central directory now starts block.capacity() bytes later, so the EOCD offset field
        // at capacity - 22 + 16 = capacity - 6 is rewritten; without this, the block would not be
        // found.
        apk.putInt(apk.capacity() - 6, directory + block.capacity());
        return apk.array();
    }

    /**
     * The channel JSON in the ZIP comment, followed by a two-byte copy of its length.
     */
    private static byte[] commentedApk() throws Exception {
        byte[] zip = zip();
        byte[] value = PAYLOAD.getBytes(StandardCharsets.UTF_8);
        ByteBuffer apk = le(zip.length + value.length + 2).put(zip).put(value).putShort((short) value.length);
        // The EOCD comment-length field is at zip.length - 2 because the original ZIP has no
        // comment. It is set to 18 + 2 = 20 to cover the JSON and its two-byte length.
        apk.putShort(zip.length - 2, (short) (value.length + 2));
        return apk.array();
    }

    private void readChannel(byte[] apk, String defaultTgid) throws Exception {
        File file = File.createTempFile("channel", ".apk");
        Files.write(file.toPath(), apk);
        app.getApplicationInfo().sourceDir = file.getPath();
        // Blanking oldChannel first is what lets the wait below tell a new read from the previous
        // one.
        SDKModel.getInstance().oldChannel = "";
        ApkChannelReader.read(app, defaultTgid);
        waitFor("channel", () -> !SDKModel.getInstance().oldChannel.isEmpty());
    }

    private void clearCache() {
        app.getSharedPreferences("CHANNEL", 0).edit().clear().commit();
    }

    @Test
    public void theChannelComesFromTheSigningBlockAndIsCached() throws Exception {
        readChannel(signedApk(), null);
        assertEquals("tg12345", SDKModel.getInstance().channel);
        assertEquals("tg12345", SDKModel.getInstance().oldChannel);

        // A plain ZIP with no channel still yields tg12345, because the first read was cached in
        // preferences.
        readChannel(zip(), null);
        assertEquals("tg12345", SDKModel.getInstance().channel);

        // A non-null default tgid replaces channel but leaves oldChannel as the value that was
        // read or cached.
        readChannel(zip(), "tgDefault");
        assertEquals("tgDefault", SDKModel.getInstance().channel);
        assertEquals("tg12345", SDKModel.getInstance().oldChannel);
    }

    @Test
    public void theChannelComesFromTheZipCommentOrIsTheDefault() throws Exception {
        clearCache();
        readChannel(commentedApk(), null);
        assertEquals("tg12345", SDKModel.getInstance().channel);

        clearCache();
        // With the cache cleared and no channel in the file, the reader falls back to its built-in
        // id.
        readChannel(zip(), null);
        assertEquals("ea0000002", SDKModel.getInstance().channel);

        clearCache();
        readChannel(commentedApk(), "tgDefault");
        assertEquals("tgDefault", SDKModel.getInstance().channel);
        assertEquals("tg12345", SDKModel.getInstance().oldChannel);
    }

    @Test
    public void theChannelReachesTheInitRequestAndTheExitPage() throws Exception {
        clearCache();
        readChannel(signedApk(), null);
        initSdk();
        assertTrue(SDKModel.getInstance().getSDKInfo().getLogin_url().contains("&tgid=tg12345"));

        JJYOUSDK.getInstance().onExit(game, null);
        // The exit page is started for a result and carries gameid and the read tgid in its query.
        assertEquals(Constant.REQUEST_URL + "sdk/close?gameid=1024&tgid=tg12345",
                shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("url"));
    }
}
