package com.branoro.common.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of data the app stores.
 */
public class AlgorithmUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Encrypts the saved login password (ConfigBean "user_password"): AES over UTF-8, Base64 text.
     * The same input always gives the same text, so an input can be checked by encrypting it and
     * comparing (SettingLockActivity).
     */
    public static class MdCipher {

        private static final String SEED = "com.branoro.connect.MdCipher";

        public static String encryptString(String plain) {
            if (plain == null) {
                return null;
            }
            try {
                return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF_8)),
                        Base64.NO_WRAP);
            } catch (Exception e) {
                return null;
            }
        }

        /** Null for null, empty or undecryptable text. */
        public static String decryptString(String encrypted) {
            if (TextUtils.isEmpty(encrypted)) {
                return null;
            }
            try {
                return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)),
                        UTF_8);
            } catch (Exception e) {
                return null;
            }
        }

        private static Cipher cipher(int mode) throws Exception {
            byte[] key = MessageDigest.getInstance("MD5").digest(SEED.getBytes(UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher;
        }
    }

    /**
     * DES/CBC/PKCS5 over UTF-8 with the first 8 bytes of the key and of the iv; Base64 text with
     * line breaks (the web user plug-in strips them).
     */
    public static class DES {

        public static String encryptString(String key, byte[] iv, String plain) throws Exception {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] k = new byte[8];
            byte[] v = new byte[8];
            System.arraycopy(key.getBytes(UTF_8), 0, k, 0, Math.min(8, key.getBytes(UTF_8).length));
            System.arraycopy(iv, 0, v, 0, Math.min(8, iv.length));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(v));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.DEFAULT);
        }
    }
}
