/*
 * Reads a version number from JSON under the key version_code.
 */
package com.rennolix.tjp.yunzhong.model.app;

public class AppVersionModel {
    private int version_code;

    public int getVersion_code() {
        return version_code;
    }
}
