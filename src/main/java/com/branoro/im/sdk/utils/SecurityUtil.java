/*
 * Provides AES-CBC encryption of byte arrays and Base64 strings, plus MD5 hex digests. The
 * two-argument encrypt and decrypt do all cipher work. encrypt4IM and decrypt4IM feed them a key
 * string from MIMClient, while the one-argument forms and getEncryptValue/getDecryptValue use the
 * static aes_key. Encryption zero-fills input to whole blocks and decryption returns those blocks
 * unchanged, so getDecryptValue trims the trailing zeros itself.
 */
package com.branoro.im.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.R;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

    private static String aes_key;

    public static byte[] encrypt4IM(byte[] src) throws Exception {
        return encrypt(src, MIMClient.getInstance().getSecurityString("Q06HU5bm", R.string.e_m_k_h));
    }

    public static byte[] decrypt4IM(byte[] content) throws Exception {
        return decrypt(content, MIMClient.getInstance().getSecurityString("Q06HU5bm", R.string.e_m_k_h));
    }

    public static byte[] encrypt(byte[] src) throws Exception {
        return encrypt(src, aes_key);
    }

    public static byte[] decrypt(byte[] content) throws Exception {
        return decrypt(content, aes_key);
    }

    /**
     * Fixed IV shared by encrypt and decrypt; both sides must use the same bytes or the first
     * decrypted block comes out wrong.
     */
    private static final byte[] ivkey=new byte[]{0x00, 0x00
            , 0x00, 0x00, 0x00, 0x00
            , 0x00, 0x00, 0x00, 0x00
            , 0x00, 0x00, 0x00, 0x00
            , 0x00, 0x00};

    private static byte[] encrypt(byte[] src, String sKey) throws Exception {
        // The key is the UTF-8 bytes of sKey, so it must encode to 16, 24 or 32 bytes or
        // cipher.init throws; a null sKey throws NullPointerException here.
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        IvParameterSpec iv = new IvParameterSpec(ivkey);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        // zero-fill up to the next full block; always adds at least one byte of padding
        byte[] f = new byte[(src.length/16+1)*16];
        // Example: 20 bytes give a 32-byte buffer with 12 zero bytes after the data; 16 bytes also
        // give 32, and 0 bytes give 16.
        System.arraycopy(src, 0, f, 0, src.length);
        byte[] encrypted = cipher.doFinal(f);
        return encrypted;
    }

    private static byte[] decrypt(byte[] content, String sKey) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        IvParameterSpec iv = new IvParameterSpec(ivkey);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // With NoPadding the content length must be a multiple of 16 or doFinal throws; the output
        // still holds the zero fill that encrypt added.
        byte[] original = cipher.doFinal(content);
        return original;
    }

    /**
     * Hex MD5 of src's bytes in the platform default charset; returns null if hashing throws.
     */
    public synchronized static String getMd5(String src) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());
            String result = bytesToHex(md.digest());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder md5StrBuff = new StringBuilder();
        int i;
        for (int j = 0; j < bytes.length; j++) {
            i = bytes[j];
            // Maps the signed byte to 0..255, e.g. -1 becomes 255 and prints as ff; values below
            // 16 get a leading 0, so 10 prints as 0a and every byte yields exactly two characters.
            if (i < 0) i += 256;
            if (i < 16)
                md5StrBuff.append("0");
            md5StrBuff.append(Integer.toHexString(i));
        }
        return md5StrBuff.toString();
    }

    public static String get16MD5(String val) {
        String r = getMd5(val);
        if (!TextUtils.isEmpty(r)) {
            // Keeps the middle 16 of the 32 hex characters, indices 8 to 23.
            return r.substring(8, 24);
        } else {
            return "";
        }
    }

    public static String getEncryptKey(String key) {
        return getMd5(key);
    }


    public static String getEncryptValue(String value) {
        String v = "";
        try {
            byte[] input = Base64.encode(SecurityUtil.encrypt(value.getBytes("UTF-8")), Base64.NO_WRAP);
            v = new String(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public static String getDecryptValue(String value) {
        String v = "";
        try {
            byte[] input = Base64.decode(value, Base64.NO_WRAP);
            byte[] decrypt = SecurityUtil.decrypt(input);
            // Drops the zero fill added by encrypt; zero bytes at the end of the original value
            // are dropped as well.
            int len = decrypt.length;
            while (len > 0 && decrypt[len - 1] == 0) len--;
            v = new String(decrypt, 0, len, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}
