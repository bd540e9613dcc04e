package com.cynonex.asan.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageClass {

    /**
     * The root folders of the mounted storage volumes (for example "/storage/emulated/0" and
     * "/storage/1A2B-3C4D"), with removable cards first.
     */
    public static String[] getStorageDirectories(Context context) {
        List<String> removable = new ArrayList<>();
        List<String> fixed = new ArrayList<>();
        for (File filesDir : context.getExternalFilesDirs(null)) {
            // A volume that is not available gives a null entry.
            if (filesDir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(filesDir))) {
                continue;
            }
            // The app folder is <root>/Android/data/<package>/files; keep the root.
            String path = filesDir.getAbsolutePath();
            int appFolder = path.indexOf("/Android/data/");
            String root = appFolder > 0 ? path.substring(0, appFolder) : path;
            if (Environment.isExternalStorageRemovable(filesDir)) {
                removable.add(root);
            } else {
                fixed.add(root);
            }
        }
        removable.addAll(fixed);
        return removable.toArray(new String[0]);
    }
}
