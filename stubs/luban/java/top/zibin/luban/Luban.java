/*
 * Stand-in for Luban (top.zibin.luban), which no registry here serves: a working compressor that
 * scales an image down and writes it as JPEG into the target folder.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    /**
     * The longest side a written image keeps, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private CompressionPredicate filter = path -> true;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /**
         * Files of at most this many kilobytes are handed back as they are.
         */
        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Compresses on a thread of its own; files the filter refuses are skipped.
         */
        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(listener::onStart);
            new Thread(() -> {
                for (String path : paths) {
                    // A file the filter refuses is skipped with no callback at all, unlike Luban,
                    // which hands the original file to onSuccess.
                    if (!filter.apply(path)) {
                        continue;
                    }
                    try {
                        File file = compress(new File(path));
                        main.post(() -> listener.onSuccess(file));
                    } catch (IOException | RuntimeException e) {
                        main.post(() -> listener.onError(e));
                    }
                }
            }, "luban").start();
        }

        private File compress(File source) throws IOException {
            if (source.length() <= ignoreByKb * 1024L) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // The decoded picture is written as stored, not turned by its EXIF orientation as
            // Luban does for JPEG files.
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            File folder = new File(targetDir == null ? context.getCacheDir().getPath() : targetDir);
            folder.mkdirs();
            File target = new File(folder, System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            return target;
        }
    }
}
