package com.rennolix.tjp.biyingniao.utils;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;

/**
 * Result of one Byn request, delivered on the main thread: one of the success, failure or
 * authorization-failure calls, then onComplete().
 */
public interface BynHttpCallback {
    void onSuccessCallback(String event);

    void onSuccessCallback(String event, BynBaseModel model);

    void onFailureCallback(int event, String msg);

    void onAuthorizationFailureCallback();

    void onComplete();
}
