/*
 * Finds the app's channel id (tgid) by reading the installed APK file on a background thread, then
 * stores it in SDKModel. read() first checks a "CHANNEL" preferences store and only opens the APK
 * on a miss. In that case doNext calls rightWay or wrongWay to locate the ZIP
 * end-of-central-directory record. readDirectoryOffset and processV2 then follow the central
 * directory offset back into the APK Signing Block, and getBlocks scans its id-value pairs. The
 * helpers pass results through the static fields comment and offsetDirectory, and doNext parses
 * whatever text ends up in comment as JSON.
 */
package com.sy277.sdk.channel;

import android.content.Context;
import android.text.TextUtils;

import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkChannelReader {
    // APK 签名块魔数
    private static final String magic = "APK Sig Block 42";
    // 0x504b0506， 目录结束符
    private final static byte[] END_OF_CENTRAL_DIRECTORY = {(byte) 0x50, (byte) 0x4b, (byte) 0x05, (byte) 0x06};
    // 0x504b0102，目录文件头
    private final static byte[] CENTRAL_DIRECTORY_HEADER = {(byte) 0x50, (byte) 0x4b, (byte) 0x01, (byte) 0x02};
    // 0xff551188，id-value,用来存放渠道信息
    private final static byte[] ID = {(byte) 0xff, (byte) 0x55, (byte) 0x11, (byte) 0x88};

    /**
     * Fallback channel, returned when no channel text is found, the text is not JSON, or it has no
     * tgid key.
     */
    private final static String DEFAULT_TGID = "ea0000002";

    // v2 0x1a870971
    private static final byte[] V2 = {(byte) 0x1a, (byte) 0x87, (byte) 0x09, (byte) 0x71};
    // v3 0xc06853f0
    private static final byte[] V3 = {(byte) 0xc0, (byte) 0x68, (byte) 0x53, (byte) 0xf0};
    private static final byte[] EMPTY = {(byte) 0x77, (byte) 0x65, (byte) 0x72, (byte) 0x42};

    /**
     * Start of the ZIP central directory. readDirectoryOffset sets it only after the header
     * signature there matches, and processV2 and getBlocks measure the signing block backward from
     * it.
     */
    private static long offsetDirectory = 0L;
    /**
     * Raw text left by the parsers, either a signing-block value or a ZIP comment. It is static,
     * and doNext empties it before each parse and reads it afterwards.
     */
    private static String comment = "";

    /**
     * Returns the tgid from the JSON text left in comment. It falls back to DEFAULT_TGID when
     * comment stays empty or an IOException or JSONException occurs; other runtime exceptions
     * reach read(), which also uses the default.
     */
    private static String doNext(File f) {
        String channel = DEFAULT_TGID;
        comment = "";
        try {
            long fileLength = f.length();
            // The file is closed before JSON parsing, since the parsers only need to leave their
            // result in comment.
            try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                FileChannel fc = raf.getChannel();
                rightWay(fc, fileLength);
            }

            if (comment == null || comment.isEmpty()) {
                return channel;
            }
            JSONObject jsonObject = new JSONObject(comment);
            return jsonObject.optString("tgid", DEFAULT_TGID);
        } catch (JSONException | IOException ignored) {
        }
        return channel;
    }

    private static boolean checkCOD(FileChannel fc, long offset) throws IOException {
        fc.position(offset);
        ByteBuffer bf = ByteBuffer.allocate(4);
        fc.read(bf);
        return Arrays.equals(bf.array(), CENTRAL_DIRECTORY_HEADER);
    }

    /**
     * Same four-byte signature check as checkCOD, for the end-of-central-directory record; both
     * leave the channel positioned four bytes past offset.
     */
    private static boolean checkEOD(FileChannel fc, long offset) throws IOException {
        fc.position(offset);
        ByteBuffer bf = ByteBuffer.allocate(4);
        fc.read(bf);
        return Arrays.equals(bf.array(), END_OF_CENTRAL_DIRECTORY);
    }

    /**
     * Tries two fixed layouts before scanning. The first is an empty ZIP comment: the last two
     * bytes are a zero comment length, the 22-byte EOCD starts at fileLength-22 and its directory
     * offset sits at fileLength-6. The second is a comment whose last two bytes hold its own
     * length minus two.
     */
    private static void rightWay(FileChannel fc, long fileLength) throws IOException {
        fc.position(fileLength - 2);
        ByteBuffer bf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        fc.read(bf);
        short len = bf.getShort(0);

        if (len == 0 && checkEOD(fc, fileLength - 22)) {
            readDirectoryOffset(fc, fileLength - 6);
            return;
        }

        // Example: a 1000-byte file whose trailer holds len=10 must have comment length len2=12 at
        // 986, EOCD at 966 and directory offset at 982; the first 10 comment bytes are read from
        // 988.
        fc.position(fileLength - 4 - len);
        bf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        fc.read(bf);

        short len2 = bf.getShort(0);
        if (len == len2 - 2 && checkEOD(fc, fileLength - 24 - len)) {
            // The signing block is parsed first and the ZIP comment read next overwrites comment,
            // so in this layout the comment wins over any signing-block value.
            readDirectoryOffset(fc, fileLength - 8 - len);
            bf = ByteBuffer.allocate(len);
            fc.position(fileLength - len2);
            fc.read(bf);
            comment = new String(bf.array());
            return;
        }

        // Reached when neither layout matched, for example a comment without the trailing length.
        wrongWay(fc, fileLength);
    }

    /**
     * Treats every byte after the 22-byte EOCD record as the comment, and keeps it only if the
     * EOCD length field at EOCD+20 equals that size. Example: length 1000 and EOCD at 900 give
     * len=78, a length field at 920 and comment bytes 922-999.
     */
    private static void wrongWay(FileChannel fc, long length) throws IOException {
        // 从文件尾向前查找目录结束符
        long offset = length - 21;
        while (!checkEOD(fc, offset)) {
            offset--;
        }
        // 中央目录偏移字段, 16 bytes into the EOCD record
        readDirectoryOffset(fc, offset + 16);
        int len = (int) (length - offset - 22);
        // comment_len
        ByteBuffer bf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        offset = length - len;
        fc.position(offset - 2);
        fc.read(bf);
        if (len == bf.getShort(0)) {
            bf = ByteBuffer.allocate(len);
            fc.position(offset);
            fc.read(bf);
            comment = new String(bf.array());
        }
    }

    /**
     * Reads the little-endian four-byte central directory offset at begin. Only if a central
     * directory header starts there does it record the offset and look for a signing block just
     * before it.
     */
    private static void readDirectoryOffset(FileChannel fc, long begin) throws IOException {
        fc.position(begin);
        ByteBuffer bf = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        fc.read(bf);

        long offset = bf.getInt(0);
        if (checkCOD(fc, offset)) {
            offsetDirectory = offset;
            processV2(fc);
            return;
        }
    }

    /**
     * The signing block ends with an 8-byte size and the 16-byte magic just before the central
     * directory, and starts with the same size field. That size excludes the leading field, so the
     * block starts at offsetDirectory-8-blockLength.
     */
    private static void processV2(FileChannel fc) throws IOException {
        fc.position(offsetDirectory - 16);
        ByteBuffer buf = ByteBuffer.allocate(16);
        fc.read(buf);
        String blockMagic = new String(buf.array());
        if (blockMagic.equals(magic)) {
            // 读取签名块首尾的长度字段并校验
            fc.position(offsetDirectory - 24);

            ByteBuffer buf2 = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            fc.read(buf2);
            long blockLength = buf2.getLong(0);

            fc.position(offsetDirectory - 8 - blockLength);

            // clear() rewinds buf2 so the same 8-byte buffer can be filled again; getLong(0) reads
            // by absolute index.
            buf2.clear();
            fc.read(buf2);

            long blockLength2 = buf2.getLong(0);
            //如果 blockLength 和 blockLength2 相同，说明 APK 签名块存在。
            if (blockLength == blockLength2) {
                // Passes the position just after the leading size field, where the first id-value
                // pair begins.
                getBlocks(fc, offsetDirectory - blockLength);
            }
        }
    }

    /**
     * Walks the id-value pairs up to the trailing size field at offsetDirectory-24. Each pair is
     * an 8-byte length, a 4-byte id and length-4 value bytes; a matching ID copies the value into
     * comment, and the last match wins. Example: a pair with length 20 holds a 16-byte value and
     * the next pair starts 28 bytes later.
     */
    private static void getBlocks(FileChannel fc, long offset) throws IOException {
        while (offset < (offsetDirectory - 24)) {
            fc.position(offset);
            ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            fc.read(bb);
            long len = bb.getLong(0);
            bb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            fc.read(bb);
            if (Arrays.equals(bb.array(), ID)) {
                bb = ByteBuffer.allocate((int) (len - 4));
                fc.read(bb);
                comment = new String(bb.array());
            }
            offset += len + 8;
        }
    }

    /**
     * Returns at once; SDKModel.channel and oldChannel are filled later by the thread. oldChannel
     * always gets the APK or cached tgid, while channel takes defaultTgid instead whenever
     * defaultTgid is non-empty.
     */
    public synchronized static void read(final Context context, final String defaultTgid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SPUtils sp = new SPUtils(context, "CHANNEL");
                //优先使用已缓存的渠道号
                if (sp.contains("TGID")) {
                    String TGID = sp.getString("TGID", DEFAULT_TGID);
                    if (TextUtils.isEmpty(defaultTgid)) {
                        SDKModel.getInstance().channel = TGID;
                    } else {
                        SDKModel.getInstance().channel = defaultTgid;
                    }

                    SDKModel.getInstance().oldChannel = TGID;
                    L.e("APK CHANNEL is : " + TGID);
                } else {
                    //从渠道包读取渠道号
                    String path = context.getApplicationInfo().sourceDir;
                    File f = new File(path);
                    String TGID;
                    try {
                        TGID = doNext(f);
                    } catch (Exception e) {
                        TGID = DEFAULT_TGID;
                    }
                    // The result is cached even when it is the fallback, so later launches take
                    // the cached branch above and never parse the APK again.
                    sp.putString("TGID", TGID);
                    if (TextUtils.isEmpty(defaultTgid)) {
                        SDKModel.getInstance().channel = TGID;
                    } else {
                        SDKModel.getInstance().channel = defaultTgid;
                    }
                    SDKModel.getInstance().oldChannel = TGID;
                    L.e("APK CHANNEL is : " + TGID);
                }
            }
        }).start();
    }
}
