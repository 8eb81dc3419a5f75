/*
 * Turns one RowInfo into a horizontal list of item views. getItemViewType assigns a view type
 * either per position, when the row's item type is 0, or once for the whole row.
 * onCreateViewHolder maps that type to a ColumnView or NativeView holder, and most holders are
 * sized to the row's child width and height. onBindViewHolder fills each holder from the item at
 * its position and swaps in a "more" tile at some positions. The RowInfo is the only shared state:
 * it comes from the constructor or setRowInfo, and while it is null the list has no items.
 */
package com.apps.tv.launcher.minor.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.NativeInputInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.view.BaseItemView;
import com.apps.tv.launcher.minor.view.ColumnView;
import com.apps.tv.launcher.minor.view.NativeView;

public class RowRecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * Row whose count, child dimensions, item type and items drive every adapter callback.
     */
    private RowInfo mRowInfo;

    private final String TAG = "RowRecyclerViewAdapter";

    /**
     * Leaves the row null, so getItemCount reports 0 until setRowInfo supplies one.
     */
    public RowRecyclerViewAdapter() {
    }

    public RowRecyclerViewAdapter(RowInfo rowInfo) {
        mRowInfo = rowInfo;
    }

    @Override
    public long getItemId(int position) {
        // The default implementation yields RecyclerView.NO_ID, so items have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Every named branch except APPS sizes its holder to the row's child width and height.
        // APPS and any unknown type get a plain ColumnView holder without that sizing.
        switch (viewType){
            case ItemInfo.ItemType.INPUT:
                ColumnView.ViewHolder holder = ColumnView.createVH(parent.getContext());
                holder.updateItemViewParam(mRowInfo.getChildWidth(), mRowInfo.getChildHeight());
                viewHolder = holder;
                break;
            // The VIDEO type gets the NativeView holder, which the bind step fills only from
            // NativeInputInfo items.
            case ItemInfo.ItemType.VIDEO:
                NativeView.ViewHolder vh = NativeView.createVh(parent.getContext());
                vh.updateItemViewParam(mRowInfo.getChildWidth(), mRowInfo.getChildHeight());
                viewHolder = vh;
                break;
            case ItemInfo.ItemType.RECENT:
                ColumnView.RecentViewHolder recentHolder = ColumnView.createRecentVH(parent.getContext());
                recentHolder.updateItemViewParam(mRowInfo.getChildWidth(), mRowInfo.getChildHeight());
                viewHolder = recentHolder;
                break;
            case ItemInfo.ItemType.GALLERY:
                // Unlike the other factories, this one receives the parent view itself rather than
                // its context.
                NativeView.AppViewHolder appViewHolder = NativeView.createAppVh(parent);
                appViewHolder.updateItemViewParam(mRowInfo.getChildWidth(), mRowInfo.getChildHeight());
                viewHolder = appViewHolder;
                break;
            case ItemInfo.ItemType.FAVORITE:
                ColumnView.FavoriteViewHolder favoriteHolder = ColumnView.createFavoriteVH(parent.getContext());
                favoriteHolder.updateItemViewParam(mRowInfo.getChildWidth(), mRowInfo.getChildHeight());
                viewHolder = favoriteHolder;
                break;
            case ItemInfo.ItemType.APPS:
            default:
                viewHolder = ColumnView.createVH(parent.getContext());
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem never returns null, so the instanceof checks below simply skip positions that
        // have no real item.
        ItemInfo item = getItem(position);
        if(holder instanceof  ColumnView.ViewHolder){
            ColumnView.ViewHolder viewHolder = (ColumnView.ViewHolder) holder;
            if(item instanceof VideoInfo){
                VideoInfo imgInfo = (VideoInfo) item;
                holder.itemView.setTag(position);
                viewHolder.bindItemData(imgInfo, position);
            }
        }else if(holder instanceof NativeView.ViewHolder){
            NativeView.ViewHolder viewHolder = (NativeView.ViewHolder) holder;
            if(item instanceof NativeInputInfo){
                NativeInputInfo itemInfo = (NativeInputInfo) item;
                // The last position shows a "more inputs" tile instead of an input. With 4 items,
                // positions 0 to 2 bind their inputs and position 3 gets the tile.
                if(position == getItemCount()-1){
                    viewHolder.bindMoreInputIcon(itemInfo);
                }else {
                    viewHolder.bindNativeInput(itemInfo);
                }
            }
        } else if (holder instanceof NativeView.AppViewHolder) {
            NativeView.AppViewHolder viewHolder = (NativeView.AppViewHolder) holder;
            Log.i(TAG,"position-->"+position);
            // Positions 5 and 11 are fixed "more apps" tiles whatever the item count. Every other
            // position binds its item, even the blank fallback ItemInfo.
            if (position == 5||position == 11){
                Log.i(TAG,"bindMoreAppIcon-->");
                viewHolder.bindMoreAppIcon();
            } else
                viewHolder.bindAppIcon(item);
        } else if (holder instanceof ColumnView.RecentViewHolder) {
            ColumnView.RecentViewHolder viewHolder = (ColumnView.RecentViewHolder) holder;
            if(item instanceof VideoInfo){
                // The "more" tile replaces the last item only when the row holds more than 3
                // items. With 4 items, position 3 becomes the tile. With 3 items, all three bind
                // as videos.
                if(getItemCount()>3){
                    if(position == getItemCount()-1){
                        viewHolder.bindMoreRecentIcon();
                    }else {
                        viewHolder.bindItemData((VideoInfo) item,position);
                    }
                }else {
                    viewHolder.bindItemData((VideoInfo) item,position);
                }
            }
        }else if(holder instanceof ColumnView.FavoriteViewHolder){
            ColumnView.FavoriteViewHolder viewHolder = (ColumnView.FavoriteViewHolder) holder;
            if(item instanceof VideoInfo){
                // Same rule as the recent row: more than 3 items makes the last position a "more
                // favorites" tile.
                if(getItemCount()>3){
                    if(position == getItemCount()-1){
                        viewHolder.bindMoreFavoriteIcon();
                    }else {
                        viewHolder.bindItemData((VideoInfo) item,position);
                    }
                }else {
                    viewHolder.bindItemData((VideoInfo) item,position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Uses the row's size and falls back to its child count when the size is 0. For example,
        // size 0 and child count 6 gives 6 positions, and getItem covers any position where the
        // row returns null.
        int itemCount = 0;
        if(mRowInfo != null){
            itemCount = mRowInfo.getSize();
            if(itemCount == 0)
                itemCount = mRowInfo.getChildCount();
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if(mRowInfo != null){
            // Row item type 0 types each position from its own item. Any other value gives every
            // position the same row-wide type.
            if(mRowInfo.getItemType() == 0)
                return BaseItemView.getItemType(mRowInfo.getItem(position));
            else
                return BaseItemView.getRowType(mRowInfo);
        }else
            return super.getItemViewType(position);
    }

    /**
     * Only swaps the reference; no notify call is made here.
     */
    public void setRowInfo(RowInfo rowInfo){
        mRowInfo = rowInfo;
    }

    public RowInfo getRowInfo(){
        return mRowInfo;
    }

    /**
     * A missing item becomes an empty ItemInfo pointing back at this row. It fails every
     * instanceof check in onBindViewHolder, but the gallery branch binds it anyway.
     */
    private ItemInfo getItem(int position) {
        ItemInfo item = mRowInfo.getItem(position);
        item = item != null ? item : new ItemInfo(mRowInfo);
        return item;
    }
}
