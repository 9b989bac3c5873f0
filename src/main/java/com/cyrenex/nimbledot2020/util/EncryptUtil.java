/*
 * Serializes a parameter object to JSON with JsonUtil and encrypts that JSON with AESCipher under
 * a fixed key string, returning the cipher text.
 */
package com.cyrenex.nimbledot2020.util;

public class EncryptUtil {

    private static EncryptUtil instance;

    private EncryptUtil() {
    }

    /**
     * The encrypt methods are static, so they work without ever obtaining this instance.
     */
    public static EncryptUtil getInstance() {
        if (instance == null) {
            synchronized (EncryptUtil.class) {
                if (instance == null) {
                    instance = new EncryptUtil();
                }
            }
        }
        return instance;
    }

    public static String encryptParam(Param param) {
        String jsonStr = JsonUtil.serialize(param);
        return AESCipher.aesEncryptString(jsonStr, "YOUR_AES_KEY_16B");
    }


    /**
     * Same steps as encryptParam for any object, so a Param passed to either method produces the
     * same format.
     */
    public static String encryptAnyParam(Object param) {
        String jsonStr = JsonUtil.serialize(param);
        return AESCipher.aesEncryptString(jsonStr, "YOUR_AES_KEY_16B");
    }
}
