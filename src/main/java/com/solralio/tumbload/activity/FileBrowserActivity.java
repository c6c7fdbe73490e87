/*
 * showFolder is the one place that sets current and refills the list; it is called once from
 * onCreate and again for every tapped row, and onClick hands back whatever current is at that
 * moment. No state is kept besides current and the adapter's names.
 */
package com.solralio.tumbload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralio.tumbload.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Lets the user pick a folder. It starts in the folder given under "...activity.directoryPath",
 * lists the sub-folders of the current one, goes into the one tapped or up with "..", and returns
 * the chosen folder under "...activity.directoryPathRet" with RESULT_OK.
 */
public class FileBrowserActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String UP = "..";
    File current;
    TextView pathView;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        pathView = (TextView) findViewById(R.id.current_path);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.folder_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.choose_folder).setOnClickListener(this);
        showFolder(new File(getIntent().getStringExtra("com.caldanor.socialvideos.activity.directoryPath")));
    }

    private void showFolder(File folder) {
        current = folder;
        pathView.setText(folder.getAbsolutePath());
        adapter.clear();
        // A root folder has no parent, so no ".." row is offered there.
        if (folder.getParentFile() != null)
            adapter.add(UP);
        // listFiles gives null when the folder can't be read; the list then holds at most the ".."
        // row.
        File[] folders = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (folders != null) {
            // File order compares paths, so names sort by character code, with upper case before
            // lower case.
            Arrays.sort(folders);
            for (File sub : folders)
                adapter.add(sub.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = adapter.getItem(position);
        // Rows hold only names, so a sub-folder is rebuilt from current; ".." cannot be a real
        // folder name, so matching on it is unambiguous.
        showFolder(name.equals(UP) ? current.getParentFile() : new File(current, name));
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        // With no row tapped this returns the starting folder.
        result.putExtra("com.caldanor.socialvideos.activity.directoryPathRet", current.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }
}
