/*
 * Encrypts card data with single DES in ECB mode with PKCS5 padding, using the first 8 bytes of
 * the Base64-decoded key, and returns one-line Base64. Any failure, such as a key shorter than 8
 * bytes, is thrown to the caller.
 */
package com.belleria.pay.pay.shenzhoufu;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 神州付卡信息DES加密
 */
public class DESUtil {

    /**
     * DES/ECB/PKCS5Padding加密
     * @param data 卡信息（金额@卡号@密码）
     * @param desKey 神州付分配的Base64编码的DES密钥
     * @return Base64编码的密文
     */
    public static String encode(String data, String desKey) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(Base64.decode(desKey, Base64.DEFAULT));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // PKCS5 padding always adds 1 to 8 bytes, so 17 bytes of UTF-8 become 24 bytes of
        // ciphertext, which is 32 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
