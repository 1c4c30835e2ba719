/*
 * Encrypts bytes with AES in ECB mode with PKCS5 padding and returns the ciphertext as Base64
 * text.
 */
package com.sy277.sdk.encrypt;

import com.sy277.sdk.model.SDKModel;
import com.sy277.sdk.utils.L;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    /**
     * AES 加密，密钥为初始化时服务器下发的 des_key，结果为 Base64 文本
     */
    public static String encodeBytes(byte[] data) {
        try {
            // Any failure, including a key whose UTF-8 bytes are not 16, 24 or 32 long, yields an
            // empty string instead of an exception.
            return encrypt(data, SDKModel.getInstance().getDesKey());
        } catch (Exception e) {
            L.e("AES encode error : " + e.getMessage());
            return "";
        }
    }

    public static String encrypt(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(Base64.encodeBase64(cipher.doFinal(data)), StandardCharsets.UTF_8);
    }
}
