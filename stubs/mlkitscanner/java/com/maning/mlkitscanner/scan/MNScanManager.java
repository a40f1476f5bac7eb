/*
 * Stand-in for the ML Kit scanner (com.maning.mlkitscanner), a device camera: it starts no camera,
 * and hands the callback the text that a run has set in the camera's place.
 */
package com.maning.mlkitscanner.scan;

import android.app.Activity;
import android.content.Intent;

import com.maning.mlkitscanner.scan.callback.act.MNScanCallback;
import com.maning.mlkitscanner.scan.model.MNScanConfig;

import java.util.ArrayList;
import java.util.Collections;

public class MNScanManager {
    public static final String INTENT_KEY_RESULT_SUCCESS = "INTENT_KEY_RESULT_SUCCESS";
    public static final String INTENT_KEY_RESULT_ERROR = "INTENT_KEY_RESULT_ERROR";
    public static final int RESULT_SUCCESS = 0, RESULT_FAIL = 1, RESULT_CANCEL = 2;

    /**
     * What the camera would read next; null means the user cancels.
     */
    public static String cameraText;

    public static void startScan(Activity activity, MNScanConfig config, MNScanCallback callback) {
        Intent data = new Intent();
        // This answers before returning; the library answers only once its scan screen closes.
        if (cameraText == null) {
            callback.onActivityResult(RESULT_CANCEL, data);
            return;
        }
        data.putStringArrayListExtra(INTENT_KEY_RESULT_SUCCESS, new ArrayList<>(Collections.singletonList(cameraText)));
        callback.onActivityResult(RESULT_SUCCESS, data);
    }
}
