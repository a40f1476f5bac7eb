package com.rennolix.tjp.yunzhong.view;

import android.widget.TextView;

import com.rennolix.tjp.yunzhong.adapter.ImageGridAdapter;

import java.util.List;

/**
 * What the registration form's field views ask of the screen: the pickers, each writing its
 * result back into the given TextView, and the picture sources for a grid.
 */
public interface RegisterBaseViewCallback {
    /**
     * No TextView: the gender view keeps its own value, so only the choice is reported.
     */
    void onRegisterBaseViewGenderCallback(String title, String gender);

    /**
     * The birthday view passes true for isShowTag.
     */
    void onRegisterBaseViewDateCallback(String title, String placeHolder, boolean isShowTag, TextView textView);

    /**
     * The address view passes 0 for lightStatus and reads its value from the TextView's tag, so
     * the picker must store its result there.
     */
    void onRegisterBaseViewAddressCallback(String title, String placeHolder, int lightStatus, TextView textView);

    void onRegisterBaseViewDanxuankuangCallback(String title, List<String> list, String placeHolder, TextView textView);

    void onRegisterBaseViewDuoxuankuangCallback(String title, List<String> list, String placeHolder, TextView textView);

    void onRegisterBaseViewXialakuangCallback(String title, List<String> list, String placeHolder, TextView textView);

    /**
     * The picked pictures go into the given grid adapter.
     */
    void onRegisterBaseViewTupianImageStoreCallback(String title, ImageGridAdapter imageGridAdapter);

    void onRegisterBaseViewTupianImageCameraCallback(String title, ImageGridAdapter imageGridAdapter);
}
