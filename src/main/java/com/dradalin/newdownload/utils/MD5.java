/*
 * Returns the MD5 digest of a string's default-charset bytes as 32 uppercase hex characters, or
 * null if hashing or a null argument throws.
 */
package com.dradalin.newdownload.utils;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5 {
    public static String getMD5(String msg) {
        char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        String s = null;
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(msg.getBytes());
            byte[] md = mdInst.digest();
            char[] str = new char[2 * md.length];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // >>> followed by & 0xf picks the high nibble despite sign extension, so 0x9C
                // gives '9' then 'c', and the whole string is uppercased afterwards.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            s = new String(str).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
        }
        return s;
    }
}
