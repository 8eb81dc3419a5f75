/*
 * Lays out a page as a list of rows, giving each RowInfo from the PageInfo a holder chosen by
 * BaseItemView.getRowType. Type 0 yields a subtitle, 2 a heat gallery, 6 a banner, 3 a row with
 * its title hidden, and 1, 4, 5 and 7 a titled row. Any other type keeps the subtitle holder.
 * onBindViewHolder dispatches on the holder's class, and attach and detach start and stop the heat
 * gallery's scrolling.
 */
package com.apps.tv.launcher.minor.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.view.Banner;
import com.apps.tv.launcher.minor.view.BaseItemView;
import com.apps.tv.launcher.minor.view.HeatView;
import com.apps.tv.launcher.minor.view.SubtitleView;

import java.util.List;

/**
 * rv的Adapter
 */
public class PagerRecyclerViewAdapter extends RecyclerView.Adapter {

    private PageInfo mPageInfo;

    public PagerRecyclerViewAdapter(PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    /**
     * Swaps the page and rebinds every row through notifyDataSetChanged.
     */
    public void updatePageInfo(PageInfo pageInfo) {
        mPageInfo = pageInfo;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        Context context = parent.getContext();
        // This holder stays for any viewType not listed below, matching the final else branch of
        // onBindViewHolder, which binds it as a subtitle.
        viewHolder = SubtitleView.createVh(context);
        switch (viewType) {
            case 0:
                viewHolder = SubtitleView.createVh(context);
                break;
            case 3:
                // this row is shown without its title
                BaseItemView.RowViewHolder rowViewHolder = BaseItemView.createRowRv(parent.getContext());
                viewHolder = rowViewHolder;
                // Hidden only on creation; onBindViewHolder still calls updateTitle on this
                // holder.
                rowViewHolder.setTitleVisible(false);
                break;
            case 2:
                viewHolder = HeatView.createVh(parent);
                break;
            case 4:
            case 1:
            case 5:
            case 7:
                viewHolder = BaseItemView.createRowRv(parent.getContext(), parent);
                break;
            case 6:
                viewHolder = Banner.createVh(context, parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Banners take the row's source string as their ad id, row holders get the title and row
        // data, heat holders get the whole row, and anything else is cast to a SubtitleView
        // holder.
        if (holder instanceof Banner.ViewHolder) {
            Banner.ViewHolder realHolder = (Banner.ViewHolder) holder;
            String adId = getItem(position).getSource();
            realHolder.bindBannerAdid(adId);
        } else if (holder instanceof BaseItemView.RowViewHolder) {
            BaseItemView.RowViewHolder realHolder = (BaseItemView.RowViewHolder) holder;
            RowInfo item = getItem(position);
            realHolder.updateTitle(item.getTitle());
            realHolder.refreshRowDatas(item);
        } else if (holder instanceof HeatView.ViewHolder) {
            HeatView.ViewHolder realHolder = (HeatView.ViewHolder) holder;
            RowInfo item = getItem(position);
            realHolder.updateData(item);
        } else {
            SubtitleView.ViewHolder realHolder = (SubtitleView.ViewHolder) holder;
            realHolder.setText(getItem(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mPageInfo == null ? 0 : mPageInfo.getSize();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // The superclass returns 0, so a null row keeps type 0 and becomes a subtitle holder.
        int itemViewType = super.getItemViewType(position);
        RowInfo rowInfo = mPageInfo.getItem(position);
        if (rowInfo != null) {
            itemViewType = BaseItemView.getRowType(rowInfo);
        }
        return itemViewType;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Scrolling is started only while a heat row is attached and stopped on detach, so rows
        // scrolled off screen or recycled stop scrolling.
        if (holder instanceof HeatView.ViewHolder) {
            ((HeatView.ViewHolder) holder).startGalleryScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof HeatView.ViewHolder) {
            ((HeatView.ViewHolder) holder).stopGalleryScroll();
        }
    }


    private RowInfo getItem(int position) {
        return mPageInfo.getItem(position);
    }

}
