/*
 * Holds one download's fields behind setters and getters, plus listener and runs, which
 * DownloadManager sets and checks and which toValues never stores. The status codes below are what
 * the status column holds, so changing a number changes the meaning of rows already saved.
 */
package com.caldanor.download;

/**
 * One URL to download into a file of its save folder.
 */
public class DownloadTask {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELED = 5;

    private String id;
    private String url;
    private String fileName;
    private String savePath;
    /**
     * Volatile so that a status set under the task's lock on a worker thread is seen by getStatus
     * callers that take no lock, such as resumeDownload.
     */
    private volatile int status;
    /**
     * Set by the worker thread after each write, without the task's lock.
     */
    private long downloadedSize;
    private long totalSize;

    /** The listener given to addDownloadTask. */
    DownloadListener listener;
    /** Counts the runs; a worker whose run is no longer the last one stops. */
    int runs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
