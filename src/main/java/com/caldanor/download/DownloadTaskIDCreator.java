/*
 * Strategy that derives the identifier string for a download task.
 */
package com.caldanor.download;

public interface DownloadTaskIDCreator {

    public String createId(DownloadTask task);
}
