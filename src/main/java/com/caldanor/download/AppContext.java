/*
 * Application subclass that, when the process starts, stores itself as a static singleton, makes
 * sure the folder for the download database exists, and sets up the shared DownloadManager.
 * getInstance and databaseDirectory stay null until onCreate has run, and onTerminate clears the
 * instance again.
 */
package com.caldanor.download;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class AppContext extends Application {
    public static AppContext sInstance;
    public static File databaseDirectory;

    SharedPreferences pathPref;
    SharedPreferences dbPrefence;
    SharedPreferences.Editor dbPrefenceEditor;

    public static AppContext getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        databaseDirectory = getDatabasePath("tumbdownload.db");
        // getDatabasePath only resolves a path, so its parent folder is created here if it is
        // missing.
        File databasePath = new File(databaseDirectory.getParent());
        if (!databasePath.isDirectory())
            databasePath.mkdirs();

        initiDownloadmannager();

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
     }


    @Override
    public void onTerminate() {
        sInstance = null;
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    /**
     * Builds the DownloadConfig and passes it to DownloadManager.init; a NullPointerException
     * anywhere in these steps skips the init.
     */
    private void initiDownloadmannager(){
        DownloadManager downloadManager = DownloadManager.getInstance();
        DownloadConfig.Builder builder = new DownloadConfig.Builder(this);
        try {
            String downloadSavePath = null;
            String state = Environment.getExternalStorageState();
            // When external storage is mounted, files go to a tumbload folder there; otherwise
            // they go to a per-package tumbload folder under the data directory.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                downloadSavePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "tumbload";
            } else {// Sd card not available
                downloadSavePath = Environment.getDataDirectory().getAbsolutePath() + File.separator
                        + "data" + File.separator + getPackageName() + File.separator
                        + "tumbload";
            }
            builder.setDownloadSavePath(downloadSavePath);
            // Allows at most three downloads to run at the same time.
            builder.setMaxDownloadThread(3);
            // IDCreator reuses each task's own id instead of deriving a new one.
            builder.setDownloadTaskIDCreator(new IDCreator());
            downloadManager.init(builder.build());
        }catch(NullPointerException e){
        }

    }

}
