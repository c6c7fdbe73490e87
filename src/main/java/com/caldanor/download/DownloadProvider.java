/*
 * Storage contract for download tasks: save, update and delete them, list them all, and look one
 * up either by id or by SQL-style query arguments.
 */
package com.caldanor.download;

import java.util.List;

public interface DownloadProvider {

    void saveDownloadTask(DownloadTask task);

    void deleteDownloadTask(DownloadTask task);

    void updateDownloadTask(DownloadTask task);

    List<DownloadTask> getAllDownloadTask();

    /**
     * The arguments mirror a SQL query's projection, where clause with its arguments, group by,
     * having and order by.
     */
    DownloadTask findDownloadTask(String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder);

    DownloadTask findDownloadTaskById(String id);

    void notifyDownloadStatusChanged(DownloadTask task);

    boolean deleteDownload(String downloadId);
}
