/*
 * Adds one cell after the pictures for the buttons. getItemCount and getItemViewType mark every
 * position below the list size as a picture and the last as the button cell, and the two listeners
 * given to the constructor are wired into that cell's buttons when it is created.
 */
package com.rennolix.tjp.yunzhong.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The uploaded pictures of a picture field, then the buttons that add one from the camera or the
 * album.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType.
     */
    private static final int PICTURE = 0, BUTTONS = 1;
    /**
     * Picture addresses in the order added; getList hands out this same list.
     */
    private final ArrayList<String> list = new ArrayList<>();
    private final View.OnClickListener camera;
    private final View.OnClickListener album;

    public ImageGridAdapter(View.OnClickListener camera, View.OnClickListener album) {
        this.camera = camera;
        this.album = album;
    }

    public void addItem(String url) {
        list.add(url);
        // Refreshes every cell, the button cell included.
        notifyDataSetChanged();
    }

    public List<String> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // The button cell always comes last, even when empty: two pictures make three cells,
        // positions 0 and 1 pictures and 2 the buttons.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < list.size() ? PICTURE : BUTTONS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == PICTURE) {
            view = new SimpleDraweeView(parent.getContext());
            // Fixed 160 by 160 pixels.
            view.setLayoutParams(new ViewGroup.LayoutParams(160, 160));
        } else {
            LinearLayout buttons = new LinearLayout(parent.getContext());
            buttons.setOrientation(LinearLayout.VERTICAL);
            buttons.addView(button(buttons, "拍照", camera));
            buttons.addView(button(buttons, "相册", album));
            view = buttons;
        }
        // An anonymous holder, since the cells keep no fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    private static Button button(ViewGroup parent, String text, View.OnClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The button cell needs no binding; its listeners were set at creation.
        if (getItemViewType(position) == PICTURE) {
            ((SimpleDraweeView) holder.itemView).setImageURI(list.get(position));
        }
    }
}
