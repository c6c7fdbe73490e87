package com.caldanor.download;

public class StringUtil {

    /**
     * True for a null or empty string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
