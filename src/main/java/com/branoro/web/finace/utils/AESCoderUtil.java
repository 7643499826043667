/*
 * String encrypt and decrypt helpers that hide the coder classes and their checked exceptions from
 * callers. The two-argument overloads build a new AESCoderCBC1 from the key on every call. The
 * three-argument overloads call AESCoderCBC2's static methods with an explicit IV. On any
 * exception the stack trace is printed and null is returned, so callers must treat null as
 * failure.
 */
package com.branoro.web.finace.utils;

import com.branoro.web.finace.AESCoderCBC1;
import com.branoro.web.finace.AESCoderCBC2;

public class AESCoderUtil {
    public static String encrypt(String securityKey, String data) {
        // Stays null if constructing the coder or the encryption itself throws.
        String info = null;
        try {
            AESCoderCBC1 aesCoderCBC = new AESCoderCBC1(securityKey);
            info = aesCoderCBC.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String decrypt(String securityKey, String data) {
        String info = null;
        try {
            AESCoderCBC1 aesCoderCBC = new AESCoderCBC1(securityKey);
            info = aesCoderCBC.decrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Unlike the two-argument overload, this passes the IV explicitly and keeps no coder instance.
     */
    public static String encrypt(String securityKey, String IV, String data) {
        String info = null;
        try {
            info = AESCoderCBC2.encrypt(securityKey, IV, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String decrypt(String securityKey, String IV, String infoEncrypt) {
        String info = null;
        try {
            info = AESCoderCBC2.decrypt(securityKey, IV, infoEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
