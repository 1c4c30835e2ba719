/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 bytes and returns Base64
 * ciphertext.
 */
package com.sy277.sdk.encrypt;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    /**
     * 公钥加密，公钥为 Base64 的 X.509 编码，结果为 Base64 文本
     */
    public static String encryptByPublic(String data, String base64Key) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(base64Key)));
        // PKCS1 padding caps the input at the key size minus 11 bytes, so a 1024-bit key takes at
        // most 117 bytes. Longer text makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return new String(Base64.encodeBase64(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    }
}
