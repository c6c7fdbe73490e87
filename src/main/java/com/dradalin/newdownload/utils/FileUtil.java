/*
 * Static helpers that take a file name from a URL, read the text after a name's last dot and check
 * whether a file exists, with null or false returned when StringUtil.isEmpty reports the argument
 * empty.
 */
package com.dradalin.newdownload.utils;

import com.caldanor.download.StringUtil;

import java.io.File;
import java.util.UUID;

public class FileUtil {

    /**
     * Return file name by url
     */
    public static String getFileNameByUrl(String url) {
        if (StringUtil.isEmpty(url))
            return null;
        int indexOfQuestionMark = url.lastIndexOf('?');
        int lastIndexOfSlash = url.lastIndexOf("/");
        // A slash after the last question mark would take the name from the query string, so a
        // random UUID is returned instead; for example x?a=/b.
        if(indexOfQuestionMark > 0 && lastIndexOfSlash >= indexOfQuestionMark) {
            return UUID.randomUUID().toString();
        }
        return url.substring(lastIndexOfSlash + 1, indexOfQuestionMark < 0 ? url.length() : indexOfQuestionMark);
    }
    
    /**
     * Return file extendname
     */
    public static String getFileExtendName(String name){
        if(StringUtil.isEmpty(name)){
            return null;
        }
        int indexOfDot = name.lastIndexOf('.');
        // With no dot the result is "unknown"; for archive.tar.gz it is gz.
        return indexOfDot < 0 ? "unknown" : name.substring(indexOfDot + 1);
    }
    
    /**
     * Check weither file exists or not
     */
    public static boolean isFileExists(String path) {
        if(StringUtil.isEmpty(path)) return false;
        return new File(path).exists();
    }
}
