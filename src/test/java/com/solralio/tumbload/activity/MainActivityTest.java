/*
 * Runs the main screen end to end. Links typed one per line go to the viewer as "piclist", and the
 * viewer's result is fed back through receiveResult. The main screen then downloads from a
 * TestServer into the folder stored under DEFAULT_PATH in the "PATH" preferences, and a toast
 * reports each saved file.
 */
package com.solralio.tumbload.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.caldanor.download.TestServer;
import com.solralio.tumbload.R;
import com.solralio.tumbload.fragments.TomblrMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Ends a viewer started from the main screen with its menu item and hands its result back. */
    private static void viewAndPick(MainActivity main, int menuItem) {
        // getNextStartedActivity consumes the queued intent, so each call must follow exactly one
        // viewer start.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, viewer).setup().get();
        shadowOf(view).clickMenuItem(menuItem);
        // The viewer runs as a separate Robolectric activity, so its result has to be delivered to
        // the main screen by hand.
        shadowOf(main).receiveResult(viewer, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
    }

    @Test
    public void linksOpenTheViewerAndWhatItHandsBackIsSavedInTheChosenFolder() throws Exception {
        TestServer server = new TestServer();
        server.files.put("/one.png", new byte[5000]);
        server.files.put("/two.png", new byte[7000]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File folder = new File(main.getCacheDir(), "chosen");
        // commit rather than apply writes the path synchronously, before any download reads it.
        main.getSharedPreferences("PATH", Context.MODE_PRIVATE).edit().putString("DEFAULT_PATH", folder.getPath()).commit();

        ((EditText) main.findViewById(R.id.links)).setText(server.url("/one.png") + "\n" + server.url("/two.png"));
        main.findViewById(R.id.view_button).performClick();
        assertEquals(List.of(server.url("/one.png"), server.url("/two.png")),
                shadowOf(main).peekNextStartedActivity().getStringArrayListExtra("piclist"));
        viewAndPick(main, R.id.download);
        String saved = main.getString(R.string.download_saved, new File(folder, "one.png").getPath());
        TestServer.waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[5000], Files.readAllBytes(new File(folder, "one.png").toPath()));
        // Only the page on show when download is picked is fetched, so two.png must not exist yet.
        assertFalse(new File(folder, "two.png").exists());

        main.findViewById(R.id.view_button).performClick();
        viewAndPick(main, R.id.download_all);
        // One toast from the first download plus one for each of the two files fetched by
        // download_all makes three.
        TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(7000, new File(folder, "two.png").length());
        // The flag set by the viewer's download_all is false again once the batch has been
        // handled.
        assertFalse(TomblrMain.downloadall);
        server.stop();
    }

    @Test
    public void emptyBoxOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view_button).performClick();
        // An empty box starts no viewer and shows the no_links toast instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_links), ShadowToast.getTextOfLatestToast());
    }
}
