/*
 * onClick turns the text box into a list of links and opens ViewActivity on them; onActivityResult
 * takes back one link, or a list when the static downloadall flag is set, and download turns each
 * link into a DownloadTask handed to DownloadManager with this fragment as listener. Of the
 * listener events only success and failure do anything: each shows a long toast through the
 * AppContext instance rather than getActivity, so the fragment need not be attached when the event
 * comes.
 */
package com.solralio.tumbload.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.caldanor.download.AppContext;
import com.caldanor.download.DownloadListener;
import com.caldanor.download.DownloadManager;
import com.caldanor.download.DownloadTask;
import com.caldanor.download.Env;
import com.caldanor.download.MD5;
import com.solralio.tumbload.R;
import com.solralio.tumbload.activity.SettingsActivity;
import com.solralio.tumbload.activity.ViewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The main screen: picture links in, the viewer opened on them, and the links the viewer hands
 * back downloaded into the folder chosen in Settings.
 */
public class TomblrMain extends Fragment implements View.OnClickListener, DownloadListener {
    /**
     * onActivityResult never checks this request code; only the result code decides.
     */
    private static final int REQUEST_VIEW = 1;

    /**
     * Set by the viewer's "Download all": its result then holds every link under "Urlsall".
     */
    public static boolean downloadall;

    EditText links;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tomblr_main, container, false);
        links = (EditText) view.findViewById(R.id.links);
        view.findViewById(R.id.view_button).setOnClickListener(this);
        view.findViewById(R.id.settings_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_button) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        // Lines are trimmed and blank ones skipped, so "a\n  \n b " gives [a, b].
        for (String line : links.getText().toString().split("\n")) {
            if (!line.trim().isEmpty())
                urls.add(line.trim());
        }
        if (urls.isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_links, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), ViewActivity.class);
        intent.putStringArrayListExtra("piclist", urls);
        // The width and height lists go out empty.
        intent.putStringArrayListExtra("picwidth", new ArrayList<String>());
        intent.putStringArrayListExtra("pichight", new ArrayList<String>());
        startActivityForResult(intent, REQUEST_VIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled viewer with null data, leaves nothing to download.
        if (resultCode != 1007)
            return;
        if (downloadall) {
            // The flag is cleared before the loop so the next single-link result isn't read as a
            // list.
            downloadall = false;
            for (String url : data.getStringArrayListExtra("Urlsall"))
                download(url);
        } else {
            download(data.getStringExtra("Url"));
        }
    }

    private void download(String url) {
        DownloadTask task = new DownloadTask();
        // AppContext configures IDCreator, which keeps this id.
        task.setId(MD5.getMD5(url));
        task.setUrl(url);
        // The save folder comes from "PATH"/"DEFAULT_PATH", or Env.ROOT_DIR when none is stored;
        // the file name is left null for addDownloadTask to take from the URL.
        task.setSavePath(getActivity().getSharedPreferences("PATH", Context.MODE_PRIVATE).getString("DEFAULT_PATH", Env.ROOT_DIR));
        DownloadManager.getInstance().addDownloadTask(task, this);
    }

    private void toast(int message, String argument) {
        AppContext context = AppContext.getInstance();
        // The message is a format string with one argument, either the saved path or the failed
        // URL.
        Toast.makeText(context, context.getString(message, argument), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // The path shown is the save folder joined with the file name that addDownloadTask filled
        // in.
        toast(R.string.download_saved, new File(task.getSavePath(), task.getFileName()).getPath());
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        toast(R.string.download_failed, task.getUrl());
    }

    /**
     * The remaining events are ignored.
     */
    @Override
    public void onDownloadStart(DownloadTask task) {
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long downloadedBytes, long bytesPerSecond) {
    }

    @Override
    public void onDownloadRetry(DownloadTask task) {
    }

    @Override
    public void onDownloadPaused(DownloadTask task) {
    }

    @Override
    public void onDownloadResumed(DownloadTask task) {
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
    }
}
