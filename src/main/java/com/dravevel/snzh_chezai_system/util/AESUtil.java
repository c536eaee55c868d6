package com.dravevel.snzh_chezai_system.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the texts sent to the server.
 */
public class AESUtil {
    // Placeholders, like RetrofitUtil's YOUR_APP_ID: put the server's own 16-byte key and IV here.
    public static final String DEFAULT_KEY = "YOUR_AES_KEY_16B";
    public static final String DEFAULT_IV = "YOUR_AES_IV_16BY";

    /**
     * Encrypts the text's UTF-8 bytes and returns them as Base64 with no line breaks. A null key
     * or IV takes the default. Returns null when the cipher fails.
     */
    public static String encryptString2Base64(String content, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec((key == null ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec((iv == null ? DEFAULT_IV : iv).getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
