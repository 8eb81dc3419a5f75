/*
 * Binds the items of one RowInfo to HeatView item holders, handing each item and its position to
 * bindHotPoster. The row can be set at construction or later through setRowInfo. Until one is set
 * the count is 0, so nothing is bound.
 */
package com.apps.tv.launcher.minor.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.view.HeatView;

/**
 * 展示热度标签的海报的Adapter 适配器
 */
public class HotPosterRecyclerViewAdapter extends RecyclerView.Adapter<HeatView.ItemViewHolder> {

    private RowInfo mRowInfo;

    public HotPosterRecyclerViewAdapter(RowInfo rowInfo) {
        mRowInfo = rowInfo;
    }

    public HotPosterRecyclerViewAdapter() {
    }

    @Override
    public HeatView.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeatView.ItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull HeatView.ItemViewHolder holder, int position) {
        holder.bindHotPoster(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mRowInfo == null ? 0 : mRowInfo.getSize();
    }

    /**
     * Only swaps the reference; no notify call is made here.
     */
    public void setRowInfo(RowInfo rowInfo) {
        mRowInfo = rowInfo;
    }

    public RowInfo getRowInfo() {
        return mRowInfo;
    }


    /**
     * Reached from onBindViewHolder, whose positions come from a non-zero getItemCount, which
     * needs mRowInfo set.
     */
    private ItemInfo getItem(int position) {
        return mRowInfo.getItem(position);
    }
}
