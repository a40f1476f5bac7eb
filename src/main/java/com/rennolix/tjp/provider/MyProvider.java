package com.rennolix.tjp.provider;

import android.net.Uri;

import java.io.File;

/**
 * The returned Uri has the file scheme and points straight at the path.
 */
public class MyProvider {
    /**
     * The file's address for pickers that write to a file the app names.
     */
    public static Uri getUriForFile(File file) {
        return Uri.fromFile(file);
    }
}
