/*
 * Lazily created singleton that uploads one file as a multipart post to upload.uploadPic. It
 * relays every main-thread hook of the base class, after the empty base version, to the callback
 * given with the latest upload.
 */
package com.rennolix.tjp.yunzhong.utils.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Image upload. A single callback field means only the most recently started request's callback
 * gets notified.
 */
public class YzUpImageUtils extends YzBaseApiUtils {
    /**
     * Created on first use, without locking, and keeps the context of that first call for all
     * later ones.
     */
    private static YzUpImageUtils instance = null;
    /**
     * Overwritten by each upload; it stays null until the first upload, which always comes before
     * any hook can run.
     */
    private YzHttpCallback callback;

    public static YzUpImageUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YzUpImageUtils(context);
        }
        return instance;
    }

    private YzUpImageUtils(Context context) {
        super(context);
    }

    @Override
    protected void onSuccessCallback(String content) {
        super.onSuccessCallback(content);
        callback.onSuccessCallback(content);
    }

    @Override
    protected void onSuccessCallback(String content, YzBaseModel baseModel) {
        super.onSuccessCallback(content, baseModel);
        callback.onSuccessCallback(content, baseModel);
    }

    @Override
    protected void onFailureCallback(int errorNo, String errorMsg) {
        super.onFailureCallback(errorNo, errorMsg);
        callback.onFailureCallback(errorNo, errorMsg);
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        callback.onComplete();
    }

    @Override
    protected void onAuthorizationFailureCallback() {
        super.onAuthorizationFailureCallback();
        callback.onAuthorizationFailureCallback();
    }

    /**
     * Uploads the file as a multipart form; the answer parses to UpImageModel.
     */
    public synchronized void upImage(String path, @NonNull final YzHttpCallback callback) {
        // Set before sending, so the hooks, which run later on the main thread, find it.
        this.callback = callback;
        File file = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The part is named file and carries the file's own name. Every file is labelled
        // image/jpeg. Its bytes are read only when OkHttp writes the body, so a missing file ends
        // in onFailureCallback with -1.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("image/jpeg"), file));
        postDataTask("upload.uploadPic", builder);
    }
}
