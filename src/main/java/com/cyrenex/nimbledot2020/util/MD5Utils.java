package com.cyrenex.nimbledot2020.util;

import java.security.MessageDigest;

/**
 * MD5加码
 */
public class MD5Utils {

    public static String encrypt16(String source) {
        // Keeps hex characters 8 to 23, which is the middle 16 of the 32 and covers digest bytes 4
        // to 11.
        return encrypt32(source).substring(8, 24);
    }

    public static String encrypt32(String source) {

        // 1: create a MessageDigest object for MD5
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // get a byte array,and use the given source
            byte[] resultByte = md5.digest(source.getBytes());
            // resultByte is a 16-byte array which we translate into a hex string
            StringBuffer buf = new StringBuffer();
            // 2: transfer result bytes to String,using buf
            for (int i = 0; i < resultByte.length; i++) {

                int tmp = resultByte[i] & 0xff;

                // Pads single-digit bytes. For example, 0x0a would otherwise give "a", and the
                // output must stay 32 characters for encrypt16 to work.
                if (tmp < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(tmp));
            }
            return buf.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
