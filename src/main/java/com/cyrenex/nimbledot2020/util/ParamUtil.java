/*
 * Encodes a ParamBean as key==value pairs joined by '#', encrypts that text with AESCipher under a
 * fixed key string, and reverses the steps when decrypting. Each encoding also adds a RandomUtil
 * value under v0 and the current millisecond time under v, so the plain text varies between calls.
 */
package com.cyrenex.nimbledot2020.util;

/**
 * AES加解密工具。
 */
public class ParamUtil {

    public static String createNewsParam(ParamBean paramBean) {
        // Example: id 5 and uid 7 give text beginning id==5#v0==n#uid==7#v==now. A null string
        // field is written as the word null, and decryption reads it back as the string null
        // rather than as null.
        String plainText = "id==" + paramBean.getId() + "#v0==" + RandomUtil.nextInt(99) + "#uid==" + paramBean.getUid() + "#v==" + System.currentTimeMillis() +
                "#cardId==" + paramBean.getCardId() + "#email==" + paramBean.getEmail() + "#time==" + paramBean.getTime() + "#country==" + paramBean.getCountry() +
                "#device==" + paramBean.getDevice() + "#taskId==" + paramBean.getTaskId() + "#giftCardId==" + paramBean.getGiftCardId() + "#currency==" + paramBean.getGiftCardCurrency();
        try {
            return AESCipher.aesEncryptString(plainText, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
    // Returned when encryption throws, so callers get this marker string instead of an exception.
    return "ERROR";
    }

    public static ParamBean decryptNewsParam(String data) {
        try {
            String deData = AESCipher.aesDecryptString(data, "YOUR_AES_KEY_16B");
            // A value containing '#' would split into extra items, and one containing '==' would
            // give more than two parts and be skipped.
            String[] dataArr = deData.split("#");
            ParamBean paramBean = new ParamBean();
            for (String item : dataArr) {
                String[] datas = item.split("==");
                // Skips malformed items; an empty value also lands here, because split drops the
                // trailing empty string, so email== yields one part.
                if (datas.length != 2)
                    continue;
                // Keys v0, v, giftCardId and currency match no branch and are ignored.
                if ("id".equals(datas[0])) {
                    // A non-numeric value throws NumberFormatException, caught below, so the whole
                    // call returns null rather than a partly filled bean.
                    paramBean.setId(Long.valueOf(datas[1]));
                } else if ("uid".equals(datas[0])) {
                    paramBean.setUid(Integer.valueOf(datas[1]));
                } else if ("cardId".equals(datas[0])) {
                    paramBean.setCardId(Integer.valueOf(datas[1]));
                } else if ("email".equals(datas[0])) {
                    paramBean.setEmail(datas[1]);
                } else if ("country".equals(datas[0])) {
                    paramBean.setCountry(datas[1]);
                } else if ("time".equals(datas[0])) {
                    paramBean.setTime(Long.valueOf(datas[1]));
                } else if ("device".equals(datas[0])) {
                    paramBean.setDevice(datas[1]);
                } else if ("taskId".equals(datas[0])) {
                    paramBean.setTaskId(datas[1]);
                }
            }
            return paramBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers a decryption failure, a null decrypted string (split then throws), and any
        // number parse error.
        return null;
    }


}
