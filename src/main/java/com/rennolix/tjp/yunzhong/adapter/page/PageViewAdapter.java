/*
 * Shows each string of a given list as a padded TextView row. The list is held as given, so a
 * caller that changes it must notify the adapter itself.
 */
package com.rennolix.tjp.yunzhong.adapter.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of text rows; a tap on a row goes to the listener, when there is one.
 */
public class PageViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> list;
    private final View.OnClickListener listener;

    public PageViewAdapter(Context context, List<String> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Padding in pixels on all four sides.
        row.setPadding(24, 24, 24, 24);
        // Every row shares one listener, which receives the tapped view rather than its position.
        row.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position));
    }
}
