/*
 * Holds the root download folder, a tumbload directory on external storage, computed once when the
 * class loads.
 */
package com.caldanor.download;

import android.os.Environment;

import java.io.File;

public class Env {
    public static String ROOT_DIR;
    static{
        ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "tumbload";
   }

}
