package com.branoro.web.finace;

/**
 * AES/CBC with one security key: the key's first 16 UTF-8 bytes also serve as the IV.
 */
public class AESCoderCBC1 {
    private final String key;
    private final String iv;

    public AESCoderCBC1(String securityKey) throws Exception {
        key = securityKey;
        iv = new String(java.util.Arrays.copyOf(securityKey.getBytes("UTF-8"), 16), "UTF-8");
    }

    public String encrypt(String data) throws Exception {
        return AESCoderCBC2.encrypt(key, iv, data);
    }

    public String decrypt(String data) throws Exception {
        return AESCoderCBC2.decrypt(key, iv, data);
    }
}
