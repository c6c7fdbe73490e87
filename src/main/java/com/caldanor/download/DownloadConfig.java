package com.caldanor.download;

import android.content.Context;

/**
 * What DownloadManager.init needs: the context, the save folder, how many downloads run at once
 * and how a task's id is made.
 */
public class DownloadConfig {
    Context context;
    String downloadSavePath;
    int maxDownloadThread;
    DownloadTaskIDCreator downloadTaskIDCreator;

    public static class Builder {
        private final DownloadConfig config = new DownloadConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setDownloadSavePath(String downloadSavePath) {
            config.downloadSavePath = downloadSavePath;
            return this;
        }

        public Builder setMaxDownloadThread(int maxDownloadThread) {
            config.maxDownloadThread = maxDownloadThread;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator downloadTaskIDCreator) {
            config.downloadTaskIDCreator = downloadTaskIDCreator;
            return this;
        }

        public DownloadConfig build() {
            return config;
        }
    }
}
