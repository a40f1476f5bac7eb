package com.rennolix.tjp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class TCUtils {

    /**
     * The file path of a picked content address: a file address's own path, else the media
     * store's data column; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file address already holds its path; no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The cursor closes either way; no row, no cursor or a failing query gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
