package com.rennolix.tjp.biyingniao.utils;

/**
 * Told when the server has sent the requested SMS code.
 */
public interface BynValidateCodeCallback {
    /**
     * This interface carries only the success. It has no failure call.
     */
    void onSuccessCallback();
}
