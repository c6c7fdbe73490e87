/*
 * Static helpers that take a file name from a URL, read a name's extension and check whether a
 * path exists, returning null or false when StringUtil.isEmpty reports the input empty.
 */
package com.caldanor.download;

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
        // When the last slash comes after the query mark, a name cut at that slash would come from
        // the query string, so a random UUID is used; for example a?x=/y.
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
        // A name with no dot gives "unknown", and a trailing dot gives an empty string.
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
