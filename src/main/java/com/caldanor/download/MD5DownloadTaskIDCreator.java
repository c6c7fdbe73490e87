/*
 * Names a task by the uppercase MD5 hex of its URL, so identical URLs get the same ID.
 */
package com.caldanor.download;

public class MD5DownloadTaskIDCreator implements DownloadTaskIDCreator {

    @Override
    public String createId(DownloadTask task) {
        return MD5.getMD5(task.getUrl());
    }
}
