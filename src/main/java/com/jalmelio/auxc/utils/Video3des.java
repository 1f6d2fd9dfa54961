/*
 * Encrypts UTF-8 text with DESede in ECB mode with PKCS5 padding into Base64, and reverses that.
 * Both directions build the cipher through cipher(), and any exception, such as a null key or
 * text, turns into a null result.
 */
package com.jalmelio.auxc.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密，密文为Base64文本
 */
public class Video3des {

    private static final String ALGORITHM = "DESede";

    public String encrypt(String text, String key) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the output on one line. Five bytes of text pad to one 8-byte block,
            // which is 12 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密失败返回null
     */
    public String decrypt(String text, String key) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 24字节密钥：取key的字节，不足补0
     */
    private Cipher cipher(int mode, String key) throws Exception {
        // copyOf also cuts keys longer than 24 bytes, so two keys that share their first 24 bytes
        // encrypt alike.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
        Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, ALGORITHM));
        return cipher;
    }
}
