package com.rennolix.tjp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    /**
     * Writes the bitmap as PNG into the app's picture folder (tjp/img on the shared storage);
     * returns its path, or null when it can't be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "tjp/img");
        // mkdirs returns false when the folder exists; a folder that can't be made fails at the
        // write below.
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The time in milliseconds of a "yyyy-MM-dd" date, or now when it can't be read.
     */
    public static long dateString2Time(String date) {
        try {
            // The fixed locale keeps parsing the same on any device; the time is midnight in the
            // device's time zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Decodes inline image data: base64, after the comma of a data address ("data:...;base64,").
     */
    public static Bitmap stringToBitmap(String data) {
        // With no comma indexOf gives -1, so -1 + 1 = 0 and the whole string is decoded.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
