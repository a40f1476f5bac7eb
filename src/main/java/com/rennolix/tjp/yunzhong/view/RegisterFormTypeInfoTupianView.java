/*
 * Builds a registration row for pictures as a three-column grid. The grid's adapter sends camera
 * taps and album taps, each with the row's title and the adapter itself, to two separate
 * callbacks, and the row's value is the adapter's list.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.tjp.yunzhong.adapter.ImageGridAdapter;

/**
 * 表单 5: pictures, each uploaded from the camera or the album; the value is their addresses.
 */
public class RegisterFormTypeInfoTupianView extends RegisterBaseView {
    public RegisterFormTypeInfoTupianView(Context context) {
        super(context);
    }

    private ImageGridAdapter imageGridAdapter;

    public void initView(FormType formType) {
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The lambdas read imageGridAdapter when tapped, not when built, so they see the adapter
        // even though this very statement assigns the field.
        imageGridAdapter = new ImageGridAdapter(
                v -> registerBaseViewCallback.onRegisterBaseViewTupianImageCameraCallback(title, imageGridAdapter),
                v -> registerBaseViewCallback.onRegisterBaseViewTupianImageStoreCallback(title, imageGridAdapter));
        grid.setAdapter(imageGridAdapter);
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, grid);
    }

    @Override
    protected Object value() {
        // initView must run first, because until then the adapter field is null.
        return imageGridAdapter.getList();
    }
}
