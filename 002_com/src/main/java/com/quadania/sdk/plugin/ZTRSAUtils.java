/*
 * Recovers text that was encrypted with an RSA private key, using a Base64-encoded X.509 public
 * key. The ciphertext is decrypted block by block with PKCS#1 v1.5 padding, and the joined
 * plaintext is decoded as UTF-8.
 */
package com.quadania.sdk.plugin;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class ZTRSAUtils {
    public static final String KEY_ALGORITHM = "RSA";

    public static byte[] decode(String key) {
        // Base64.DEFAULT accepts padded and line-wrapped input.
        return Base64.decode(key.getBytes(), Base64.DEFAULT);
    }

    public static String decryptByPublicKey(String data, String key) throws Exception {

        byte[] encryptedData = Base64.decode(data, Base64.NO_PADDING);
        byte[] pubKey = decode(key);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pubKey);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM + "/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 128 bytes is the block size of a 1024-bit key (1024 / 8), so inputs are expected to come
        // from a key of that size.
        int MAX_DECRYPT_BLOCK = 128;

        // 按 128 字节分块解密
        while ((inputLen - offset) > 0) {
            if (inputLen - offset > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offset, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            ++i;
            // Example: a 200-byte input is decrypted as bytes 0 to 127 and then the remaining 72,
            // and the outputs are concatenated.
            offset = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();

        return new String(decryptedData, StandardCharsets.UTF_8);
    }
}
