/*
 * Uses the task's existing id unchanged as its download ID.
 */
package com.caldanor.download;

public class IDCreator implements DownloadTaskIDCreator {

    @Override
    public String createId(DownloadTask task) {
        return task.getId();
    }
}
