/*
 * Stand-in for SmartRecyclerAdapter (com.headerfooter.songhang.library), which no registry here
 * serves: a working adapter that shows a header view, the wrapped adapter's items, then a footer
 * view.
 */
package com.headerfooter.songhang.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = Integer.MIN_VALUE, FOOTER = Integer.MIN_VALUE + 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    private View headerView;
    private View footerView;

    @SuppressWarnings("rawtypes")
    public SmartRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + adapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return HEADER;
        }
        if (position >= headerCount() + adapter.getItemCount()) {
            return FOOTER;
        }
        return adapter.getItemViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER || viewType == FOOTER) {
            View view = viewType == HEADER ? headerView : footerView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != HEADER && type != FOOTER) {
            adapter.onBindViewHolder(holder, position - headerCount());
        }
    }
}
