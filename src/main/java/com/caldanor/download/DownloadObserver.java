/*
 * Observer contract with one callback, which receives the task whose status changed.
 */
package com.caldanor.download;

public interface DownloadObserver {
    
    /**
     * 下载任务的状态改变了
     */
    void onDownloadTaskStatusChanged(DownloadTask task);
}
