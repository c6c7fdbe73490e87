/*
 * Drives the folder picker against a small tree in the app cache. The list shows ".." followed by
 * sub-folders, with no files. Tapping an entry moves into it or up, and the choose button returns
 * the current folder's path as an OK result.
 */
package com.solralio.tumbload.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralio.tumbload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    /**
     * Reads the adapter's items rather than its views, so the check does not depend on layout or
     * scrolling.
     */
    private static List<Object> entries(ListView list) {
        List<Object> entries = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            entries.add(adapter.getItem(i));
        return entries;
    }

    @Test
    public void listsSubFoldersGoesInAndUpAndReturnsTheChosenFolder() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "root");
        new File(root, "b").mkdirs();
        new File(root, "a/inner").mkdirs();
        new File(root, "file.txt").createNewFile();

        Intent intent = new Intent("com.caldanor.socialvideos.activity.SELECT_DIRECTORY_ACTION")
                .putExtra("com.caldanor.socialvideos.activity.directoryPath", root.getPath());
        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.folder_list);
        TextView path = activity.findViewById(R.id.current_path);
        // file.txt is left out, and the expected order puts "a" before "b" even though "b" was
        // created first.
        assertEquals(List.of("..", "a", "b"), entries(list));

        // Position 1 is "a"; the path label and the list both switch to that folder.
        list.performItemClick(null, 1, 0);
        assertEquals(new File(root, "a").getPath(), path.getText().toString());
        assertEquals(List.of("..", "inner"), entries(list));
        // Position 0 here is "..", which goes back to the parent.
        list.performItemClick(null, 0, 0);
        assertEquals(root.getPath(), path.getText().toString());

        // Position 2 at the root is "b"; after moving into it, the choose button returns that
        // folder as the current path.
        list.performItemClick(null, 2, 0);
        activity.findViewById(R.id.choose_folder).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(root, "b").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("com.caldanor.socialvideos.activity.directoryPathRet"));
    }
}
