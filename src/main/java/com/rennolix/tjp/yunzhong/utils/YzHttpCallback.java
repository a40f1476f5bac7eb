package com.rennolix.tjp.yunzhong.utils;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;

/**
 * Result of one Yz request, delivered on the main thread: one of the success, failure or
 * authorization-failure calls, then onComplete().
 */
public interface YzHttpCallback {
    void onSuccessCallback(String content);

    void onSuccessCallback(String content, YzBaseModel baseModel);

    /**
     * errorNo is the server's result, -1 for a network failure, or the HTTP code when the answer
     * is not a JSON object.
     */
    void onFailureCallback(int errorNo, String errorMsg);

    void onComplete();

    void onAuthorizationFailureCallback();
}
