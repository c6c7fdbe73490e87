/*
 * Checks the URL-to-file-name, extension, existence and MD5 helpers. It calls the same static
 * methods in this package and in com.dradalin.newdownload.utils, so both copies are held to the
 * same results.
 */
package com.caldanor.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

public class HelpersTest {

    @Test
    public void fileNamesComeFromTheUrlInBothPackages() {
        assertEquals("b.png", FileUtil.getFileNameByUrl("http://host/a/b.png?size=1"));
        assertEquals("b.png", com.dradalin.newdownload.utils.FileUtil.getFileNameByUrl("http://host/a/b.png"));
        assertNull(FileUtil.getFileNameByUrl(""));
        assertNull(com.dradalin.newdownload.utils.FileUtil.getFileNameByUrl(null));
        // When the last path part has no extension, the query is not used; the result is 36
        // characters long and differs on each call.
        String fromQuery = FileUtil.getFileNameByUrl("http://host/get?path=a/b");
        assertEquals(36, fromQuery.length());
        assertNotEquals(fromQuery, FileUtil.getFileNameByUrl("http://host/get?path=a/b"));

        // Only the text after the last dot counts, and a name with no dot gives "unknown".
        assertEquals("gz", FileUtil.getFileExtendName("x.tar.gz"));
        assertEquals("unknown", com.dradalin.newdownload.utils.FileUtil.getFileExtendName("x"));
        assertTrue(FileUtil.isFileExists(new File(".").getAbsolutePath()));
        assertFalse(com.dradalin.newdownload.utils.FileUtil.isFileExists(""));
    }

    @Test
    public void md5IsUpperCaseHexInBothPackages() {
        // This is the well-known MD5 digest of "abc", written in upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5.getMD5("abc"));
        assertEquals(MD5.getMD5("abc"), com.dradalin.newdownload.utils.MD5.getMD5("abc"));
    }
}
