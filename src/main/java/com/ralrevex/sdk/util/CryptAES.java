/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, using the key string's UTF-8 bytes
 * as the AES key. Returns the UTF-8 plaintext.
 */
package com.ralrevex.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over Base64 text, as the backend sends the ID number.
 */
public class CryptAES {
    public static String AESDecrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
