/*
 * Stores each download task as one row of download_task keyed by id: toValues turns a task into
 * column values for save and update, and query turns rows back into new DownloadTask objects for
 * every finder. saveDownloadTask inserts or replaces the row with the same id, while
 * updateDownloadTask changes only a row that already exists. The observer list is kept as given,
 * so observers the caller adds or removes later are the ones notifyDownloadStatusChanged reaches.
 */
package com.caldanor.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download tasks in the tumbdownload.db SQLite database and tells the registered
 * observers of each status change.
 */
public class DownloadDBProvider extends SQLiteOpenHelper implements DownloadProvider {
    private static final String TABLE = "download_task";
    private static final String BY_ID = "id = ?";
    private final List<DownloadObserver> observers;

    public DownloadDBProvider(Context context, List<DownloadObserver> observers) {
        // SQLiteOpenHelper creates the file on first use and calls onCreate only then; the null
        // factory gives the default cursors.
        super(context, "tumbdownload.db", null, 1);
        this.observers = observers;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names here must match those written in toValues and read in query, or
        // getColumnIndexOrThrow fails.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, url TEXT, fileName TEXT,"
                + " savePath TEXT, status INTEGER, downloadedSize INTEGER, totalSize INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void saveDownloadTask(DownloadTask task) {
        // CONFLICT_REPLACE makes adding a task whose id is already stored overwrite the old row
        // instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(task),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void deleteDownloadTask(DownloadTask task) {
        deleteDownload(task.getId());
    }

    @Override
    public void updateDownloadTask(DownloadTask task) {
        // A task with no stored row stays unstored, since update only touches rows whose id
        // matches.
        getWritableDatabase().update(TABLE, toValues(task), BY_ID, new String[]{task.getId()});
    }

    @Override
    public List<DownloadTask> getAllDownloadTask() {
        return query(null, null, null, null, null, null, null);
    }

    @Override
    public DownloadTask findDownloadTask(String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        // The limit of one row means only the first match is built; no match gives null.
        List<DownloadTask> tasks = query(projection, selection, selectionArgs, groupBy, having, sortOrder, "1");
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    @Override
    public DownloadTask findDownloadTaskById(String id) {
        return findDownloadTask(null, BY_ID, new String[]{id}, null, null, null);
    }

    @Override
    public void notifyDownloadStatusChanged(DownloadTask task) {
        // Observers run one after another on the caller's thread, so an exception in one keeps the
        // rest from being told.
        for (DownloadObserver observer : observers) {
            observer.onDownloadTaskStatusChanged(task);
        }
    }

    @Override
    public boolean deleteDownload(String downloadId) {
        // False when no row had that id.
        return getWritableDatabase().delete(TABLE, BY_ID, new String[]{downloadId}) > 0;
    }

    private List<DownloadTask> query(String[] projection, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder, String limit) {
        List<DownloadTask> tasks = new ArrayList<>();
        // A projection that leaves out a column makes the getColumnIndexOrThrow calls below throw.
        Cursor cursor = getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                groupBy, having, sortOrder, limit);
        try {
            while (cursor.moveToNext()) {
                DownloadTask task = new DownloadTask();
                task.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                task.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                task.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                task.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow("savePath")));
                task.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                task.setDownloadedSize(cursor.getLong(cursor.getColumnIndexOrThrow("downloadedSize")));
                task.setTotalSize(cursor.getLong(cursor.getColumnIndexOrThrow("totalSize")));
                tasks.add(task);
            }
        } finally {
            // Closing in finally frees the cursor even when a column lookup throws.
            cursor.close();
        }
        return tasks;
    }

    private ContentValues toValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("id", task.getId());
        values.put("url", task.getUrl());
        values.put("fileName", task.getFileName());
        values.put("savePath", task.getSavePath());
        values.put("status", task.getStatus());
        values.put("downloadedSize", task.getDownloadedSize());
        values.put("totalSize", task.getTotalSize());
        return values;
    }
}
