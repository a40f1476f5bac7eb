package com.rennolix.tjp.biyingniao.utils;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;

/**
 * Result of one Byn request, delivered on the main thread: one of the success, failure or
 * authorization-failure calls, then onComplete().
 */
public interface BynHttpCallback {
    void onSuccessCallback(String content);

    /**
     * The model's data holds the raw JSON of the answer's data.
     */
    void onSuccessCallback(String content, BynBaseModel model);

    /**
     * code is the server's code, the HTTP code when the answer is not a Byn one, or -1 when the
     * request failed.
     */
    void onFailureCallback(int code, String msg);

    void onAuthorizationFailureCallback();

    void onComplete();
}
