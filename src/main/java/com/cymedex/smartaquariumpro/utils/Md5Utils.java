/*
 * Returns the lowercase hexadecimal MD5 digest of a string. Null or empty input, or a missing MD5
 * algorithm, yields "".
 */
package com.cymedex.smartaquariumpro.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Utils {

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so hashes of non-ASCII text depend on
            // it.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff maps a signed byte to 0–255, so -1 becomes 255, which is "ff". A value
                // like 10 gives "a" and is padded to "0a", so the result is always 32 characters.
                String temp = Integer.toHexString(b & 0xff);        // 将指定数组中的字节转换为（解析为）一个无符号整数
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
