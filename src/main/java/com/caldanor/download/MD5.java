/*
 * Hashes a string's bytes in the platform default charset with MD5 and returns the 16-byte digest
 * as 32 uppercase hex characters, or null when any exception is thrown.
 */
package com.caldanor.download;

import java.security.MessageDigest;
import java.util.Locale;

public class MD5 {

    public static String getMD5(String msg) {
        char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
        };
        String s = null;

        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(msg.getBytes());
            byte[] md = mdInst.digest();
            char[] str = new char[md.length * 2];
            int k = 0;

            // The fixed bound of 16 matches MD5's digest length.
            for (int i = 0; i < 16; ++i) {
                byte byte0 = md[i];
                // The high nibble comes first: >>> on the sign-extended byte and then & 15 keeps
                // bits 4 to 7, so byte 0xAB gives 'a' then 'b', later uppercased to AB.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 15];
                str[k++] = HEX_DIGITS[byte0 & 15];
            }

            s = (new String(str)).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
        }

        return s;
    }
}
