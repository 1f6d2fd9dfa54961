/*
 * Turns a Base64 X.509 public key into a PublicKey, then uses it to decrypt RSA PKCS#1 data block
 * by block. The plain blocks are joined in input order.
 */
package com.jalmelio.auxc.utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

/**
 * RSA公钥解密
 */
public class RSAUtils {

    /**
     * 由Base64的X.509公钥得到PublicKey
     */
    public static PublicKey loadPublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * 用公钥解密，按密钥长度分块
     */
    public static byte[] decryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // The block size is the modulus length in whole bytes: a 2048-bit key gives (2048+7)/8 =
        // 256, so 512 bytes of input decrypt as two 256-byte blocks.
        int blockSize = (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            // doFinal resets the cipher after each block, which lets one init serve every block.
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
