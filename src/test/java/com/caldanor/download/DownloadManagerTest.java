/*
 * Drives the shared DownloadManager against a TestServer serving four generated files, recording
 * listener events as short strings and checking the saved files, the rows read back through a
 * separate DownloadDBProvider, and the event order. Downloads run on the manager's executor and
 * listener events come later on the main looper, so every test waits with TestServer.waitUntil
 * before asserting.
 */
package com.caldanor.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * JUnit builds a fresh test object for each test method, so each test gets its own server and
     * events list, and stopServer stops that server.
     */
    private final TestServer server;
    private final List<String> events = new ArrayList<>();
    private final DownloadManager manager = DownloadManager.getInstance();
    /** Notes each event as "start a", "updated a 20000" and so on. */
    private final DownloadListener listener = (DownloadListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{DownloadListener.class}, (proxy, method, args) ->
                    events.add(method.getName().substring(10).toLowerCase() + " " + ((DownloadTask) args[0]).getId()
                            + (args.length > 1 ? " " + args[1] : "")));

    public DownloadManagerTest() throws IOException {
        server = new TestServer();
    }

    @Before
    public void putFiles() {
        // Robolectric's storage starts unmounted; mounted, AppContext saves into its temporary folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().onCreate();
        server.files.put("/a.png", bytes(20000, 1));
        server.files.put("/b.png", bytes(3000, 2));
        // 65536 bytes, twice the 32768 at which the pause and cancel tests act, so those tests
        // leave half the file still to come.
        server.files.put("/slow.bin", bytes(65536, 3));
        server.files.put("/whole.bin", bytes(5000, 4));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Byte i is i times seed, cut to a byte: with seed 2, byte 200 is 400 - 256 = 144, so each
     * file has distinct content.
     */
    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++)
            data[i] = (byte) (i * seed);
        return data;
    }

    /**
     * Leaves file name and save folder unset so addDownloadTask fills them from the URL and the
     * configured folder.
     */
    private DownloadTask add(String id, String path) {
        DownloadTask task = new DownloadTask();
        task.setId(id);
        task.setUrl(server.url(path));
        manager.addDownloadTask(task, listener);
        return task;
    }

    private File fileOf(DownloadTask task) {
        return new File(task.getSavePath(), task.getFileName());
    }

    private DownloadTask stored(String id) {
        // A second helper on the same database file, with no observers, closed by the try so each
        // check opens a fresh read.
        try (DownloadDBProvider provider = new DownloadDBProvider(RuntimeEnvironment.getApplication(), Collections.emptyList())) {
            return provider.findDownloadTaskById(id);
        }
    }

    @Test
    public void downloadsTwoFilesWholeIntoTheSaveFolder() throws Exception {
        // A concurrent list, because status changes are reported on the test thread at start and
        // on worker threads at finish.
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        DownloadObserver observer = task -> statuses.add(task.getStatus());
        manager.registerDownloadObserver(observer);
        DownloadTask a = add("a", "/a.png");
        DownloadTask b = add("b", "/b.png");
        TestServer.waitUntil(() -> events.contains("successed a") && events.contains("successed b"));
        manager.unregisterDownloadObserver(observer);

        assertEquals(new File(Environment.getExternalStorageDirectory(), "tumbload").getPath(), a.getSavePath());
        assertArrayEquals(server.files.get("/a.png"), Files.readAllBytes(fileOf(a).toPath()));
        assertArrayEquals(server.files.get("/b.png"), Files.readAllBytes(fileOf(b).toPath()));
        assertEquals("start a", events.get(0));
        // The proxy keeps only the second argument, so onDownloadUpdated(a, 20000, speed) is noted
        // as "updated a 20000", the update after a's last byte.
        assertTrue(events.toString(), events.contains("updated a 20000"));
        // Each task is reported RUNNING (1) at start and FINISHED (3) at the end; sorting removes
        // the order in which the two tasks interleave.
        assertEquals(List.of(1, 1, 3, 3), statuses.stream().sorted().toList());
        assertEquals(DownloadTask.STATUS_FINISHED, stored("a").getStatus());
        // With no bytes saved before, totalSize is 0 plus the content length, 20000.
        assertEquals(20000, stored("a").getTotalSize());
    }

    @Test
    public void notFoundFailsAndResumingRetries() throws Exception {
        DownloadTask task = add("missing", "/missing.png");
        TestServer.waitUntil(() -> events.contains("failed missing"));
        assertEquals(DownloadTask.STATUS_FAILED, stored("missing").getStatus());

        manager.resumeDownload(task);
        // Four events: the first start and failure, then retry, because resumeDownload of a FAILED
        // task reports retry rather than resumed, and a second failure.
        TestServer.waitUntil(() -> events.size() == 4);
        assertEquals(List.of("start missing", "failed missing", "retry missing", "failed missing"), events);
    }

    @Test
    public void pauseThenResumeFinishesFromWhereItStopped() throws Exception {
        DownloadTask task = add("slow", "/slow.bin");
        TestServer.waitUntil(() -> events.contains("updated slow 32768"));
        // Pausing starts a new run, so the worker stops at its next write check and the partial
        // file keeps what was already written.
        manager.pauseDownload(task);
        server.gate.countDown();
        TestServer.waitUntil(() -> events.contains("paused slow"));
        assertEquals(DownloadTask.STATUS_PAUSED, stored("slow").getStatus());

        manager.resumeDownload(task);
        TestServer.waitUntil(() -> events.contains("successed slow"));
        assertTrue(events.contains("resumed slow"));
        // The first request carried no Range header; the resume sends bytes=32768- because that
        // many bytes were on disk.
        assertEquals(List.of("null", "bytes=32768-"), server.ranges);
        assertArrayEquals(server.files.get("/slow.bin"), Files.readAllBytes(fileOf(task).toPath()));
    }

    @Test
    public void serverIgnoringTheRangeStartsTheFileOver() throws Exception {
        File partial = new File(RuntimeEnvironment.getApplication().getCacheDir(), "whole.bin");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(new byte[1234]);
        }
        DownloadTask task = new DownloadTask();
        task.setId("whole");
        task.setUrl(server.url("/whole.bin"));
        // The task's file must be the partial one written above in the cache folder; its 1234
        // bytes make the manager ask for a range, and the check below holds only if the server's
        // 200 reply reset the count and the file was rewritten without appending.
        task.setSavePath(partial.getParent());
        manager.addDownloadTask(task, listener);
        TestServer.waitUntil(() -> events.contains("successed whole"));
        assertArrayEquals(server.files.get("/whole.bin"), Files.readAllBytes(partial.toPath()));
    }

    @Test
    public void cancelLeavesNeitherFileNorStoredTask() throws Exception {
        DownloadTask task = add("slow", "/slow.bin");
        TestServer.waitUntil(() -> events.contains("updated slow 32768"));
        // cancelDownload deletes the file and the row at once; the old worker finds a newer run
        // before its next write and returns, so neither comes back.
        manager.cancelDownload(task);
        server.gate.countDown();
        TestServer.waitUntil(() -> events.contains("canceled slow"));
        assertFalse(fileOf(task).exists());
        assertNull(stored("slow"));
    }

    @Test
    public void md5IdCreatorMakesTheIdFromTheUrl() {
        // init swaps in a config whose id creator is MD5DownloadTaskIDCreator, saving into the
        // cache folder with one worker thread.
        manager.init(new DownloadConfig.Builder(RuntimeEnvironment.getApplication())
                .setDownloadSavePath(RuntimeEnvironment.getApplication().getCacheDir().getPath())
                .setMaxDownloadThread(1)
                .setDownloadTaskIDCreator(new MD5DownloadTaskIDCreator())
                .build());
        // The id given here is overwritten, since addDownloadTask always sets the id from the
        // configured creator.
        DownloadTask task = add("ignored", "/b.png");
        assertEquals(MD5.getMD5(server.url("/b.png")), task.getId());
        assertEquals(32, task.getId().length());
    }
}
