package com.branoro.web.finace.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with a Base64 X.509 public key. Data longer than one block is handled block
 * by block; cipher text is Base64 without line breaks.
 */
public class RSACoderUtil {

    public static String encryptByPublicKey(String publicKey, String data) throws Exception {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, publicKey, data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** Decrypts what the holder of the private key encrypted (e.g. a server's signed answer). */
    public static String decryptByPublicKey(String publicKey, String data) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, publicKey, Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }

    private static byte[] run(int mode, String publicKey, byte[] input) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        int keyBytes = (((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }
}
