/*
 * Callbacks for a download task's lifecycle: start, progress with downloaded bytes and speed,
 * success, failure, retry, pause, resume and cancel.
 */
package com.caldanor.download;

public interface DownloadListener {

    void onDownloadStart(DownloadTask task);
    
    void onDownloadUpdated(DownloadTask task, long downloadedBytes, long bytesPerSecond);    
    
    void onDownloadSuccessed(DownloadTask task);
    
    void onDownloadFailed(DownloadTask task);
    
    void onDownloadRetry(DownloadTask task);
    
    void onDownloadPaused(DownloadTask task);
    
    void onDownloadResumed(DownloadTask task);
    
    void onDownloadCanceled(DownloadTask task);
}
