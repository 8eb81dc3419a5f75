/*
 * Maps row and item categories to RecyclerView view-type numbers and supplies view holders for
 * launcher rows. getRowType and getItemType translate a Type constant through getViewType.
 * RowViewHolder inflates row_container, attaches a RowRecyclerViewAdapter and fills its row in two
 * passes: first it asks PageContentProvider for content when the row has none, then it lays out
 * the grid and refreshes the adapter. The RowInfo's updatedChild flag carries the state between
 * those passes. ItemViewHolder can only be created through createVH.
 */
package com.apps.tv.launcher.minor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.adapter.RowRecyclerViewAdapter;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.presenters.PageContentProvider;
import com.apps.tv.launcher.minor.widget.GridPaddingDecoration;

public class BaseItemView {

    /**
     * A null row is treated as SUBTITLE, giving view type 5; getItemType handles a null item the
     * same way.
     */
    public static int getRowType(RowInfo rowInfo) {
        if (rowInfo == null) {
            return getViewType(Type.SUBTITLE);
        } else {
            return getViewType(rowInfo.getItemType());
        }

    }

    public static int getItemType(ItemInfo itemInfo) {
        if (itemInfo == null) {
            return getViewType(Type.SUBTITLE);
        } else {
            return getViewType(itemInfo.getType());
        }
    }

    public static ItemViewHolder createVH(Context context) {
        return new ItemViewHolder(context);
    }

    public static RowViewHolder createRowRv(Context context) {
        return new RowViewHolder(context);
    }

    /**
     * Differs from createRowRv(Context) only in inflating against parent, so the root element's
     * layout params from the XML take effect.
     */
    public static RowViewHolder createRowRv(Context context, ViewGroup parent) {
        return new RowViewHolder(context, parent);
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder{
        private static final String TAG = "RowViewHolder";
        private Context mContext;
        private TextView mRowTitleTv;
        private HorizontalGridView mHorizontalGridView;
        public RowRecyclerViewAdapter mRowRvAdapter;
        public RecyclerView mRowRecyclerView;
        private PageContentProvider mPageContentProvider;
        private GridLayoutManager mLayoutManager;

        public RowViewHolder(Context context, ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.row_container, parent, false));
        }

        public RowViewHolder(Context context) {
            this(LayoutInflater.from(context).inflate(R.layout.row_container, null));
        }

        public RowViewHolder(View view) {
            super(view);
            mContext = view.getContext();

            mRowTitleTv = view.findViewById(R.id.tv_row_title);
            mHorizontalGridView = view.findViewById(R.id.horizontal_grid_view_row);
            // Each row holder owns its own content provider, which requestHttpData uses.
            mPageContentProvider = new PageContentProvider();

            initAdapter();
        }

        public void updateTitle(String title) {
            mRowTitleTv.setText(title);
        }

        public void setTitleVisible(boolean visible) {
            mRowTitleTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Starts with a 4-column GridLayoutManager. During construction mRowRecyclerView is still
         * null, so only the HorizontalGridView receives the adapter here, and the manager supplies
         * the default span count to updateSpanCount.
         */
        private void initAdapter() {
            mRowRvAdapter = new RowRecyclerViewAdapter();
            mLayoutManager = new GridLayoutManager(mContext, 4);
            if (mRowRecyclerView != null) {
                mRowRecyclerView.setLayoutManager(mLayoutManager);
                mRowRecyclerView.setAdapter(mRowRvAdapter);
                mRowRecyclerView.addItemDecoration(new GridPaddingDecoration());
            }
            if (mHorizontalGridView != null) {
                mHorizontalGridView.setAdapter(mRowRvAdapter);
            }
        }

        /**
         * An unset span count uses the layout manager's. Rows are rounded up: size 10 with span 4
         * gives 3 rows.
         */
        private void updateSpanCount(RowInfo rowInfo) {
            int size = rowInfo.getSize();
            int itemNum = rowInfo.getChildCount();
            int spanSize = rowInfo.getSpanCount() > 0 ? rowInfo.getSpanCount() : mLayoutManager.getSpanCount();
            // The manager changes only for a positive span count that differs from its current
            // one, and it is then reassigned to mRowRecyclerView when that is present.
            if (rowInfo.getSpanCount() > 0 && rowInfo.getSpanCount() != mLayoutManager.getSpanCount()) {
                mLayoutManager.setSpanCount(rowInfo.getSpanCount());
                if (mRowRecyclerView != null) {
                    mRowRecyclerView.setLayoutManager(mLayoutManager);
                }
            }

            // A size of 0 leaves the grid's row count and row height untouched.
            if (mHorizontalGridView != null && size != 0) {
                int rowNumber = size / spanSize;
                if (size % spanSize != 0) {
                    rowNumber++;
                }
                mHorizontalGridView.setNumRows(rowNumber);
                mHorizontalGridView.setRowHeight(rowInfo.getHeight());
            }

        }

        /**
         * True only when both the child count and the size are positive.
         */
        private boolean hasItemsPayload(RowInfo rowInfo) {
            return rowInfo.getChildCount() > 0 && rowInfo.getSize() > 0;
        }

        /**
         * Runs in two passes keyed on updatedChild. With the flag clear and no items, it sets the
         * flag and fetches; onSuccess calls back in, the set flag selects the else branch and
         * forces notifyRefreshRowView to rebind, and the flag is then cleared. A row that already
         * has items goes straight to the else branch. If the fetch fails the flag stays set, so
         * the next call renders the row as it is instead of fetching again.
         */
        public void refreshRowDatas(final RowInfo rowInfo) {
            if (!rowInfo.isUpdatedChild() && !hasItemsPayload(rowInfo)) {
                rowInfo.setUpdatedChild(true);
                requestHttpData(rowInfo);
            } else {
                updateSpanCount(rowInfo);
                notifyRefreshRowView(rowInfo);
                rowInfo.setUpdatedChild(false);
            }
        }

        /**
         * Rebinds and fully refreshes the adapter when it has no row, when it holds a different
         * RowInfo object (compared by reference), or when the row is flagged as freshly fetched.
         * Rebinding the same unflagged row is skipped.
         */
        public void notifyRefreshRowView(RowInfo rowInfo) {
            if (mRowRvAdapter != null
                    && (mRowRvAdapter.getRowInfo() == null || (mRowRvAdapter.getRowInfo() != rowInfo) || rowInfo.isUpdatedChild())) {
                mRowRvAdapter.setRowInfo(rowInfo);
                mRowRvAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Failures are ignored here, and the updatedChild flag set by refreshRowDatas stays true.
         */
        public void requestHttpData(final RowInfo rowInfo) {
            mPageContentProvider.queryRowContent(rowInfo, new PageContentProvider.OnQueryCallback() {
                @Override
                public void onSuccess() {
                    refreshRowDatas(rowInfo);
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        private ItemViewHolder(Context context) {
            this(LayoutInflater.from(context).inflate(0, null));
        }

        private ItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Category codes read from RowInfo and ItemInfo; they are inputs to getViewType, not the view
     * types it returns.
     */
    public interface Type {
        int SUBTITLE = 0;
        int VIDEO = 1;
        int HOT_POSTER = 2;
        int NATIVE_INPUT = 3;
        int RECENT = 4;
        int APPS = 5;
        int BANNER = 6;
        int FAVORITE = 7;
    }

    /**
     * The returned numbers are not the Type values: HOT_POSTER (2) gives 6 and SUBTITLE (0) gives
     * 5. NATIVE_INPUT, BANNER and any unknown code all give 1, and only FAVORITE keeps its own
     * value, 7.
     */
    private static int getViewType(int itemInfoViewType) {
        int ret;
        switch (itemInfoViewType) {
            case Type.SUBTITLE:
                ret = 5;
                break;
            case Type.VIDEO:
                ret = 3;
                break;
            case Type.HOT_POSTER:
                ret = 6;
                break;
            case Type.RECENT:
                ret = 4;
                break;
            case Type.APPS:
                ret = 2;
                break;
            case Type.FAVORITE:
                ret = Type.FAVORITE;
                break;
            default:
                ret = 1;
                break;
        }

        return ret;
    }

}
