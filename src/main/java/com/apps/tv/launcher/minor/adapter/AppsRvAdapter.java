/*
 * Shows a list of items in a RecyclerView using two NativeView holder kinds. getItemViewType asks
 * BaseItemView for each item's type; onCreateViewHolder builds a native-input holder for type 3
 * and an app holder for any other type, both sized from the width and height computed once in the
 * constructor. onBindViewHolder fills a holder only when the item's class matches it, so a
 * mismatched pair is left unbound.
 */
package com.apps.tv.launcher.minor.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.AppInfo;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.NativeInputInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.view.BaseItemView;
import com.apps.tv.launcher.minor.view.NativeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地应用、第三方应用rv的adapter
 */
public class AppsRvAdapter extends RecyclerView.Adapter {

    private final String TAG  = "AppsRvAdapter";
    /**
     * Items are copied in, so later edits to the caller's list do not show until setApps is
     * called.
     */
    private List<ItemInfo> mList = new ArrayList<>();
    private int mAppsViewWith;
    private int mAppsViewHeight;

    public AppsRvAdapter(List<? extends ItemInfo> sources) {
        mList.addAll(sources);
        initItemLayoutParam();
    }

    /**
     * Replaces the content in place, and a null argument leaves the list empty. No notify call is
     * made, so the caller must notify the adapter for the RecyclerView to redraw.
     */
    public void setApps(List<ItemInfo> apps){

        if (mList != null){
            mList.clear();
        }else {
            mList = new ArrayList<>();
        }
        if (apps != null){
            mList.addAll(apps);
        }
    }

    /**
     * Height is derived from the computed width, and both stay fixed for the adapter's life.
     */
    private void initItemLayoutParam() {
        mAppsViewWith = RowInfo.calculationAppsWidth();
        mAppsViewHeight = RowInfo.calculationAppsHeight(mAppsViewWith);
    }

    @Override
    public int getItemViewType(int position) {
        ItemInfo item = getItem(position);
        return BaseItemView.getItemType(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i(TAG,"onCreateViewHolder-->viewType="+viewType);
        // Every type other than 3 gets an app holder, whatever item it belongs to.
        if(viewType == 3){
            NativeView.ViewHolder vh = NativeView.createVh(parent.getContext());
            vh.updateItemViewParam(mAppsViewWith,mAppsViewHeight);
            return vh;
        }else{
            NativeView.AppViewHolder vh = NativeView.createAppVh(parent);
            vh.updateItemViewParam(mAppsViewWith,mAppsViewHeight);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemInfo item = getItem(position);
        if(holder instanceof NativeView.ViewHolder){
            NativeView.ViewHolder realHolder = (NativeView.ViewHolder) holder;
            if (item instanceof NativeInputInfo)
                realHolder.bindNativeInput((NativeInputInfo) item);
        }else if (holder instanceof NativeView.AppViewHolder){
            NativeView.AppViewHolder realHolder = (NativeView.AppViewHolder) holder;
            if (item instanceof AppInfo){
                realHolder.bindLocalAppIcon((AppInfo)item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size-1.
     */
    public ItemInfo getItem(int position) {
        return mList.get(position);
    }


}
