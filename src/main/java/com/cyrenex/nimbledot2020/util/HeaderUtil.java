/*
 * Builds request header maps carrying a timestamp and an AES-encrypted signature made of the
 * device IMEI, that timestamp and a package name. addHeader uses the running app's package name,
 * while addSiDanHeader uses a fixed package name string; otherwise both produce the same three
 * headers.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HeaderUtil {

    public Map<String, String> addHeader(Context context) {
        Map<String, String> params = new HashMap<>();
        // 签名头：AES加密的 imei_时间戳_包名
        String imei = SystemUtils.getIMEI(context);
        // Read once so rct and the timestamp inside rcs carry the identical value; two clock reads
        // could differ.
        long now = System.currentTimeMillis();
        // Example: IMEI 123, time 1000 and package a.b give the plain text 123_1000_a.b before
        // encryption; a null IMEI appears as the word null.
        String encodeString = imei + "_" + now + "_" + SystemUtils.getPackageName(context);
        String rcs = AESCipher.aesEncryptString(encodeString, "YOUR_AES_KEY_16B");
        params.put("rct", now + "");
        params.put("rcs", rcs);
        params.put("reqVersion", "2");
        return params;
    }

    public Map<String, String> addSiDanHeader(Context context) {
        Map<String, String> params = new HashMap<>();
        // 签名头：AES加密的 imei_时间戳_固定包名
        String imei = SystemUtils.getIMEI(context);
        long now = System.currentTimeMillis();
        // Only the package part differs from addHeader; it is a fixed string, not the running
        // app's name.
        String encodeString = imei + "_" + now + "_" + "com.newtap.acehl";
        String rcs = AESCipher.aesEncryptString(encodeString, "YOUR_AES_KEY_16B");
        params.put("rct", now + "");
        params.put("rcs", rcs);
        params.put("reqVersion", "2");
        return params;
    }

}
