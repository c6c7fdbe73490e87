package com.caldanor.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each task's URL into its save folder, at most maxDownloadThread at once. Every status
 * change is stored by the provider and told to the observers; the listener's events come on the
 * main thread.
 */
public class DownloadManager {
    private static DownloadManager sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadObserver> observers = new CopyOnWriteArrayList<>();
    private DownloadConfig config;
    private DownloadProvider provider;
    private ExecutorService executor;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null)
            sInstance = new DownloadManager();
        return sInstance;
    }

    public void init(DownloadConfig config) {
        this.config = config;
        provider = new DownloadDBProvider(config.context, observers);
        executor = Executors.newFixedThreadPool(config.maxDownloadThread);
    }

    public void registerDownloadObserver(DownloadObserver observer) {
        observers.add(observer);
    }

    public void unregisterDownloadObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /**
     * Gives the task its id, file name and folder where it has none, stores it and starts it.
     */
    public void addDownloadTask(final DownloadTask task, final DownloadListener listener) {
        task.setId(config.downloadTaskIDCreator.createId(task));
        if (task.getFileName() == null)
            task.setFileName(FileUtil.getFileNameByUrl(task.getUrl()));
        if (task.getSavePath() == null)
            task.setSavePath(config.downloadSavePath);
        task.listener = listener;
        provider.saveDownloadTask(task);
        start(task, () -> listener.onDownloadStart(task));
    }

    public void pauseDownload(final DownloadTask task) {
        changeStatus(task, DownloadTask.STATUS_PAUSED, 0, () -> task.listener.onDownloadPaused(task));
    }

    /**
     * Goes on from the bytes already saved; a failed task is tried again instead.
     */
    public void resumeDownload(final DownloadTask task) {
        if (task.getStatus() == DownloadTask.STATUS_FAILED)
            start(task, () -> task.listener.onDownloadRetry(task));
        else
            start(task, () -> task.listener.onDownloadResumed(task));
    }

    /**
     * Stops the task and deletes its partial file and its stored record.
     */
    public void cancelDownload(final DownloadTask task) {
        changeStatus(task, DownloadTask.STATUS_CANCELED, 0, () -> task.listener.onDownloadCanceled(task));
        new File(task.getSavePath(), task.getFileName()).delete();
        provider.deleteDownloadTask(task);
    }

    private void start(final DownloadTask task, Runnable event) {
        final int run = changeStatus(task, DownloadTask.STATUS_RUNNING, 0, event);
        executor.execute(() -> download(task, run));
    }

    /**
     * Sets, stores and reports a status. A worker passes its run and changes nothing once the task
     * has moved on; any other change (run 0) starts a new run, which stops the old worker.
     */
    private int changeStatus(final DownloadTask task, int status, int run, Runnable event) {
        synchronized (task) {
            if (run != 0 && run != task.runs)
                return run;
            if (run == 0)
                run = ++task.runs;
            task.setStatus(status);
        }
        provider.updateDownloadTask(task);
        // Told at once, on this thread, so that the observers see the status just set.
        provider.notifyDownloadStatusChanged(task);
        post(task, event);
        return run;
    }

    private void post(final DownloadTask task, final Runnable event) {
        handler.post(() -> {
            if (task.listener != null)
                event.run();
        });
    }

    private void download(final DownloadTask task, int run) {
        File file = new File(task.getSavePath(), task.getFileName());
        try {
            file.getParentFile().mkdirs();
            long downloaded = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            if (downloaded > 0)
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            int code = connection.getResponseCode();
            // A server that ignores the range sends the whole file again.
            if (code == HttpURLConnection.HTTP_OK)
                downloaded = 0;
            else if (code != HttpURLConnection.HTTP_PARTIAL)
                throw new IOException("HTTP " + code);
            task.setTotalSize(downloaded + connection.getContentLength());
            long startBytes = downloaded, startTime = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            OutputStream out;
            synchronized (task) {
                if (run != task.runs)
                    return;
                out = new FileOutputStream(file, downloaded > 0);
            }
            try (InputStream in = connection.getInputStream()) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    synchronized (task) {
                        if (run != task.runs)
                            return;
                        out.write(buffer, 0, count);
                    }
                    downloaded += count;
                    task.setDownloadedSize(downloaded);
                    final long bytes = downloaded;
                    final long bytesPerSecond = (bytes - startBytes) * 1000
                            / Math.max(1, System.currentTimeMillis() - startTime);
                    post(task, () -> task.listener.onDownloadUpdated(task, bytes, bytesPerSecond));
                }
            } finally {
                out.close();
            }
            changeStatus(task, DownloadTask.STATUS_FINISHED, run, () -> task.listener.onDownloadSuccessed(task));
        } catch (IOException e) {
            changeStatus(task, DownloadTask.STATUS_FAILED, run, () -> task.listener.onDownloadFailed(task));
        }
    }
}
