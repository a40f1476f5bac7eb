/*
 * Stand-in for Luban (top.zibin.luban), which no registry here serves: a working compressor that
 * scales an image down and writes it as JPEG into the target folder.
 */
package top.zibin.luban;

import java.io.File;

/**
 * Told on the main thread: before compressing, each file written (or left as it was), or the
 * error.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
