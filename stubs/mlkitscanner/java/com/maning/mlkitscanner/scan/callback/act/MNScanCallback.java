/*
 * Stand-in for the ML Kit scanner (com.maning.mlkitscanner), a device camera: it starts no camera,
 * and hands the callback the text that a run has set in the camera's place.
 */
package com.maning.mlkitscanner.scan.callback.act;

import android.content.Intent;

public interface MNScanCallback {
    /**
     * resultCode 0: scanned, 1: failed, 2: cancelled.
     */
    void onActivityResult(int resultCode, Intent data);
}
