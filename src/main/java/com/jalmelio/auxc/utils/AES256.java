/*
 * Builds random digit strings, HMAC-SHA256 request signatures and SHA-256 digests of files and
 * strings. Every digest is returned as lowercase hex through toHex, and findSign joins url, nonce
 * and timestamp with no separator before keying the HMAC with Constants.SIGNKEY.
 */
package com.jalmelio.auxc.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import utils.Constants;

/**
 * 请求签名与摘要
 */
public class AES256 {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * n位随机数字
     */
    public static String getRandomNumber(int n) {
        // Each digit is drawn on its own from 0 to 9, so leading zeros are kept; n of 0 or less
        // yields an empty string.
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < n; i++) {
            number.append(RANDOM.nextInt(10));
        }
        return number.toString();
    }

    /**
     * 请求签名：以SIGNKEY对 url+nonce+timestamp 做HMAC-SHA256
     */
    public static String findSign(String url, String nonce, String timestamp) throws Exception {
        return HMAC_Sha256((url + nonce + timestamp).getBytes(StandardCharsets.UTF_8), Constants.SIGNKEY);
    }

    public static String HMAC_Sha256(byte[] data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return toHex(mac.doFinal(data));
    }

    /**
     * 文件的SHA-256
     */
    public static String getFileHash(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buf = new byte[8192];
            int len;
            // Reads at most 8192 bytes at a time, so a large file is never held in memory whole;
            // the stream is closed in finally even when a read throws.
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    public static String sha256(String text) throws Exception {
        return toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x prints a byte's unsigned value in two digits: 10 gives 0a and -1 gives ff, so a
            // 32-byte SHA-256 result becomes 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
