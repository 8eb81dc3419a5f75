/*
 * Shows recently used videos in a RecyclerView with ColumnView holders sized to the recent column
 * width. The view type comes from BaseItemView.getItemType: type 4 builds a recent holder and any
 * other type a favorite holder. Binding checks both the holder class and the item class before
 * passing a VideoInfo and its position on. The constructor copies the given list and computes the
 * item size once, while setRecents replaces the list contents.
 */
package com.apps.tv.launcher.minor.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.AppInfo;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.utils.LogUtil;
import com.apps.tv.launcher.minor.view.BaseItemView;
import com.apps.tv.launcher.minor.view.ColumnView;
import com.apps.tv.launcher.minor.view.NativeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用rv的adapter
 */
public class RecentRvAdapter extends RecyclerView.Adapter {

    private final String TAG  = "RecentRvAdapter";
    /**
     * Typed as VideoInfo, so every stored item is a VideoInfo.
     */
    private List<VideoInfo> mList = new ArrayList<>();

    private int recentViewWith;
    private int recentViewHeight;

    public RecentRvAdapter(List<? extends VideoInfo> list) {
        mList.addAll(list);
        initItemLayoutParam();
    }

    /**
     * Clears before copying, so a null argument leaves the list empty. No notify call is made, so
     * the caller must notify the adapter for the RecyclerView to redraw.
     */
    public void setRecents(List<VideoInfo> videoInfos){

        if (mList != null){
            mList.clear();
        }else {
            mList = new ArrayList<>();
        }
        if (videoInfos != null){
            mList.addAll(videoInfos);
        }
    }

    /**
     * Height is derived from the width by calculationColumnHeight, and both stay fixed for the
     * adapter's life.
     */
    private void initItemLayoutParam() {
        recentViewWith = RowInfo.calculationRecentColumnWidth();
        recentViewHeight = RowInfo.calculationColumnHeight(recentViewWith);
    }

    @Override
    public int getItemViewType(int position) {
        ItemInfo item = getItem(position);
        return BaseItemView.getItemType(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.d(TAG+"="+viewType);
        // Every type other than 4 gets a favorite holder, sized the same way as the recent one.
        if(viewType == 4){
            ColumnView.RecentViewHolder recentViewHolder = ColumnView.createRecentVH(parent.getContext());
            recentViewHolder.updateItemViewParam(recentViewWith,recentViewHeight);
            return recentViewHolder;
        }else{
            ColumnView.FavoriteViewHolder columnViewHolder = ColumnView.createFavoriteVH(parent.getContext());
            columnViewHolder.updateItemViewParam(recentViewWith,recentViewHeight);
            return columnViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemInfo itemInfo = getItem(position);
        if (holder instanceof ColumnView.RecentViewHolder){
            ColumnView.RecentViewHolder columnViewHolder = (ColumnView.RecentViewHolder) holder;
            if (itemInfo instanceof VideoInfo)
                columnViewHolder.bindItemData((VideoInfo) itemInfo,position);
        }
        else if (holder instanceof NativeView.AppViewHolder){
            NativeView.AppViewHolder realHolder = (NativeView.AppViewHolder) holder;
            if (itemInfo instanceof AppInfo){
                realHolder.bindLocalAppIcon((AppInfo)itemInfo);
            }
        }
        else if (holder instanceof ColumnView.FavoriteViewHolder){
            ColumnView.FavoriteViewHolder columnViewHolder = (ColumnView.FavoriteViewHolder) holder;
            if (itemInfo instanceof VideoInfo)
                columnViewHolder.bindItemData((VideoInfo) itemInfo,position);
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the stored VideoInfo typed as ItemInfo, and throws for a position outside the list.
     */
    public ItemInfo getItem(int position) {
        return mList.get(position);
    }


}
