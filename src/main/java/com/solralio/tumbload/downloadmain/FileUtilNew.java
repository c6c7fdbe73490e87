package com.solralio.tumbload.downloadmain;

import android.content.Context;
import android.content.UriPermission;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.IOException;

public class FileUtilNew {
    private final Context context;

    public FileUtilNew(Context context) {
        this.context = context;
    }

    /**
     * The file lies on a removable card, not on primary storage.
     */
    public boolean isOnExtSdCard(File file) {
        for (File dir : context.getExternalFilesDirs(null)) {
            // Each folder is <storage root>/Android/data/<package>/files.
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && file.getAbsolutePath().startsWith(dir.getAbsolutePath().split("/Android/data/")[0]))
                return true;
        }
        return false;
    }

    /**
     * A file can be written in the folder, directly or through a document tree the user granted.
     */
    public boolean isWritableNormalOrSaf(File folder) {
        try {
            File.createTempFile("write", null, folder).delete();
            return true;
        } catch (IOException e) {
        }
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // A tree's document id is "<volume id>:<path>", the volume being mounted at /storage/<volume id>.
            String[] tree = DocumentsContract.getTreeDocumentId(permission.getUri()).split(":", 2);
            File root = new File("/storage/" + tree[0], tree.length > 1 ? tree[1] : "");
            if (permission.isWritePermission() && folder.getAbsolutePath().startsWith(root.getAbsolutePath()))
                return true;
        }
        return false;
    }
}
