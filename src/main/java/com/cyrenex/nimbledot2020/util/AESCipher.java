/*
 * AES helpers in CBC mode with PKCS5 padding. The byte-level encrypt and decrypt methods both
 * funnel into cipherOperation, and the String variants wrap them with UTF-8 encoding plus Base64
 * in NO_WRAP form. aesDecryptString accepts exactly the text that aesEncryptString emits under the
 * same password. The decrypt path declares and throws its checked exceptions, while the string
 * encrypt path swallows them.
 */
package com.cyrenex.nimbledot2020.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    /**
     * Its UTF-8 bytes become the CBC initialisation vector, which has to be exactly 16 bytes long
     * or cipher init throws InvalidAlgorithmParameterException.
     */
    private final static String IV_STRING = "A-16-Byte-String";
    private static final String charset = "UTF-8";

    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);
    }

    public static String aesDecryptString(String content, String password) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, IOException {
        // Android Base64 in NO_WRAP mode matches the encoder at the end of aesEncryptString; text
        // that is not valid Base64 makes decode throw IllegalArgumentException before any
        // decryption happens.
        byte[] contentBytes = Base64.decode(content, Base64.NO_WRAP);
        // The password's UTF-8 bytes are used directly as the AES key, so the password must encode
        // to 16, 24 or 32 bytes, with multibyte characters counting more than once. Any other
        // length makes cipher init throw InvalidKeyException.
        byte[] keyBytes = password.getBytes(charset);
        byte[] decryptBytes = aesDecryptBytes(contentBytes, keyBytes);
        return new String(decryptBytes, charset);
    }

    public static byte[] aesEncryptBytes(byte[] content, byte[] keyBytes) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(content, keyBytes, Cipher.ENCRYPT_MODE);
    }

    /**
     * Each step starts from an empty byte array and only prints a caught exception, so this never
     * throws a checked exception. If encryption fails, for example because the key has the wrong
     * length, the empty array is what gets Base64-encoded and returned. A null content or password
     * still throws NullPointerException.
     */
    public static String aesEncryptString(String content, String password) {
        byte[] contentBytes = new byte[0];
        try {
            contentBytes = content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] keyBytes = new byte[0];
        try {
            keyBytes = password.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] encryptBytes = new byte[0];
        try {
            encryptBytes = AESCipher.aesEncryptBytes(contentBytes, keyBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: 20 plaintext bytes pad up to 32 ciphertext bytes, and Base64 turns 32 bytes
        // into 44 characters. An exact 16-byte input also becomes 32 bytes, because PKCS5 then
        // appends a full block of padding.
        byte[] baseStr = Base64.encode(encryptBytes, Base64.NO_WRAP);
        return new String(baseStr);
    }

    /**
     * Builds a key spec and IV and a fresh Cipher on every call, so the static methods share no
     * cipher state between calls.
     */
    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Key sKeySpec = new SecretKeySpec(keyBytes, "AES");

        byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, sKeySpec, ivParameterSpec);

        // Processes the whole input in one pass. In decrypt mode the input length must be a
        // multiple of 16 or IllegalBlockSizeException is thrown, and a wrong key or altered data
        // usually shows up as BadPaddingException.
        return cipher.doFinal(contentBytes);
    }
}
