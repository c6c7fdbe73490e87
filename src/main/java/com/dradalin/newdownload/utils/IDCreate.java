/*
 * ID creator that returns the task's own id as it is, so no new identifier is derived.
 */
package com.dradalin.newdownload.utils;

import com.caldanor.download.DownloadTask;
import com.caldanor.download.DownloadTaskIDCreator;

public class IDCreate implements DownloadTaskIDCreator {

    @Override
    public String createId(DownloadTask task) {
        return task.getId();
    }
}
