/*
 * Builds the hot-poster row: ViewHolder hosts a horizontal list of posters that advances by
 * itself, and ItemViewHolder draws and handles each poster. When updateData gets a new RowInfo, it
 * hands it to the shared HotPosterRecyclerViewAdapter and restarts a java.util.Timer. Each tick of
 * GalleryFlingTimerTask posts a message to the holder's Handler, which bumps a counter and scrolls
 * to that counter modulo the item count. Clicking a poster dispatches on its pending type to
 * launch an app, a video, a web poster or a detail screen, and "recommend" clicks also write
 * recent-history and user-action records.
 */
package com.apps.tv.launcher.minor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.adapter.HotPosterRecyclerViewAdapter;
import com.apps.tv.launcher.minor.bean.ActionBean;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RecentBean;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.apps.tv.launcher.minor.presenters.UserActionRecordManager;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.apps.tv.launcher.minor.widget.GlideRoundTransform;
import com.apps.tv.launcher.minor.widget.GridPaddingDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mk.tv.smartlauncher.ui.VideoDetailActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeatView {
    private static final String TAG = "HeatView";

    /**
     * Inflates the row layout without attaching it, so the parent only supplies the context and
     * layout params.
     */
    public static ViewHolder createVh(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    /**
     * Row holder that owns the timer, the task and the tick counter; startGalleryScroll stops any
     * previous timer first, so one holder runs at most one timer at a time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Ticks since the last startGalleryScroll; reset to 0 there and incremented once per
         * handled message, so it keeps growing and updateRvCurrentPos folds it back with a modulo.
         */
        private int mGalleryFlingCount = 0;
        private GalleryFlingTimerTask mGalleryFlingTimerTask;
        private Timer mTimer;
        /**
         * Repeat interval of the Timer in milliseconds; the first step comes after a fixed 1000 ms
         * delay instead.
         */
        private int GALLERY_FLING_PERIOD_MILLI = 10000;

        private RecyclerView mHotPosterRv;
        private HorizontalGridView mHorizontalGridView;
        private LinearLayout mContainerLayout;
        private RecyclerView.LayoutManager mLayoutManager;
        private HotPosterRecyclerViewAdapter mRvAdapter;

        /**
         * The no-argument Handler binds to the Looper of the thread that builds the holder, so
         * scroll steps sent from the Timer's background thread run where views may be touched.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == GalleryFlingTimerTask.MSG_WHAT_GALLERY_FLING_TASK) {
                    // update RecyclerView currentPos
                    mGalleryFlingCount++;
                    updateRvCurrentPos(mGalleryFlingCount);
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);

            mContainerLayout = itemView.findViewById(R.id.ll_hot_poster);
            mHorizontalGridView = itemView.findViewById(R.id.horizontal_grid_view_hot_poster);

            initAdapter(itemView.getContext());
            setContainerLayoutFocusListener();
        }

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hot_poster_container, parent, false));
        }

        /***
         * init the recyclerView adapter
         */
        private void initAdapter(Context context) {
            // One adapter is shared by whichever list view is present, and each present view also
            // gets its own GridPaddingDecoration.
            mRvAdapter = new HotPosterRecyclerViewAdapter();
            mLayoutManager = new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);
            if (mHotPosterRv != null) {
                mHotPosterRv.setLayoutManager(mLayoutManager);
                mHotPosterRv.setAdapter(mRvAdapter);
                mHotPosterRv.addItemDecoration(new GridPaddingDecoration());
            }
            if (mHorizontalGridView != null) {
                mHorizontalGridView.setAdapter(mRvAdapter);
                mHorizontalGridView.addItemDecoration(new GridPaddingDecoration());
            }
        }

        /**
         * provider the data to BindVh
         */
        public void updateData(RowInfo rowInfo) {
            // Sets a single row whose height comes from the RowInfo before the adapter data is
            // swapped.
            if (mHorizontalGridView != null) {
                mHorizontalGridView.setNumRows(1);
                mHorizontalGridView.setRowHeight(rowInfo.getHeight());
            }
            // RowInfo objects are compared by reference, so rebinding the same object leaves the
            // running scroll alone; a different object, even one with equal contents, replaces the
            // data and restarts the tick count at 0.
            if (mRvAdapter != null && (mRvAdapter.getRowInfo() == null || mRvAdapter.getRowInfo() != rowInfo)) {
                mRvAdapter.setRowInfo(rowInfo);
                mRvAdapter.notifyDataSetChanged();
                startGalleryScroll();
            }
        }

        /**
         * update RecyclerView current position
         */
        private void updateRvCurrentPos(int currentPos) {
            // Maps the growing tick count to a valid index: with 5 items, ticks 1 to 4 give
            // positions 1 to 4 and tick 5 gives 0; an empty adapter stays at 0, which avoids a
            // division by zero.
            int poiInPage = 0;
            if (mRvAdapter.getItemCount() != 0) {
                poiInPage = currentPos % mRvAdapter.getItemCount();
            }

            if (mHotPosterRv != null) {
                // Position 0 is the wrap-around case, so the list jumps there instead of
                // smooth-scrolling back across every item.
                if (poiInPage == 0) {
                    mHotPosterRv.scrollToPosition(poiInPage);
                } else {
                    mHotPosterRv.smoothScrollToPosition(poiInPage);
                }
            }
            if (mHorizontalGridView != null) {
                if (poiInPage == 0) {
                    mHorizontalGridView.scrollToPosition(poiInPage);
                } else {
                    mHorizontalGridView.smoothScrollToPosition(poiInPage);
                }
            }
        }

        public void startGalleryScroll() {
            // Cancels any earlier timer so two timers never post scroll messages; a cancelled
            // Timer cannot be scheduled again, which is why a new Timer and task are built each
            // time.
            stopGalleryScroll();
            mGalleryFlingCount = 0;
            mTimer = new Timer();
            mGalleryFlingTimerTask = new GalleryFlingTimerTask(mHandler);
            // First tick after 1000 ms, then one every 10000 ms, and each tick posts one message
            // to mHandler.
            mTimer.schedule(mGalleryFlingTimerTask, 1000, GALLERY_FLING_PERIOD_MILLI);
        }

        public void stopGalleryScroll() {
            // Either field may be null when no scroll has started; clearing both lets
            // startGalleryScroll tell that nothing is running.
            if (mGalleryFlingTimerTask != null) mGalleryFlingTimerTask.cancel();
            if (mTimer != null) mTimer.cancel();

            mTimer = null;
            mGalleryFlingTimerTask = null;
        }

        private void setContainerLayoutFocusListener() {
        }
    }

    /**
     * This timer task refresh the recycler view that belongs to the hot poster
     * area with a fixed period, which is defined in GALLERY_FLING_PERIOD_MILLI.
     */
    private static class GalleryFlingTimerTask extends TimerTask {
        public static final int MSG_WHAT_GALLERY_FLING_TASK = 100;
        private Handler handler;

        public GalleryFlingTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts a message and leaves all view work
            // to the Handler.
            if (handler != null)
                handler.sendEmptyMessage(MSG_WHAT_GALLERY_FLING_TASK);
        }
    }

    /**
     * Holds one poster card: it sizes the two images, loads the poster with Glide, zooms on focus
     * and routes clicks by pending type.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHotPosterImg;
        private ImageView mHotPosterFgImg;
        private Drawable mDefaultCardImage;
        private Context mContext;
        private ZoomHelper mZoomHelper;

        public ItemViewHolder(View itemView) {
            super(itemView);

            Log.i(TAG, "ItemViewHolder-->itemView=" + itemView);

            mContext = itemView.getContext();
            mDefaultCardImage =  ContextCompat.getDrawable(mContext, R.drawable.app_icon_your_company);
            mHotPosterImg = itemView.findViewById(R.id.img_item_src);
            mHotPosterFgImg = itemView.findViewById(R.id.img_item_foreground);
            // The width comes from RowInfo.calculationHeatViewWidth(3), the height is derived from
            // it with a fixed ratio, and both images get the same pair.
            int w = RowInfo.calculationHeatViewWidth(3);
            int h = RowInfo.calculationHeight(w, 0.5721393F);
            resetParams(w, h);

            mZoomHelper = new ZoomHelper();
            itemView.setFocusable(true);
            setViewFocusListener(itemView);
        }

        public ItemViewHolder(ViewGroup viewGroup) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery, viewGroup, false));
        }

        public void resetParams(int width, int height) {
            if(mHotPosterImg != null) {
                ViewGroup.LayoutParams lp = mHotPosterImg.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mHotPosterImg.setLayoutParams(lp);
            }

            if(mHotPosterFgImg != null) {
                ViewGroup.LayoutParams lp = mHotPosterFgImg.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mHotPosterFgImg.setLayoutParams(lp);
            }
        }

        public void bindHotPoster(final ItemInfo itemInfo, final int position) {
            // With a null item or a null image Uri, nothing is loaded and no listener is set, so
            // the view keeps the image and listener it already had.
            if (itemInfo != null && itemInfo.getImgUri() != null) {
                Glide.with(mContext)
                        .load(itemInfo.getImgUri())
                        .placeholder(mDefaultCardImage)
                        .fitCenter()
                        .transform(new GlideRoundTransform(mContext))
                        .error(mDefaultCardImage)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT) // 只缓存最终的图片
                        .into(mHotPosterImg);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickItem(itemInfo, position);
                    }
                });
            }
        }

        /**
         * The response process in the hot poster
         *
         * @param itemInfo
         */
        private void clickItem(ItemInfo itemInfo, int itemPosition) {
            // 1 launches the app whose package is in getRelated, 2 opens a video, 3 and 0 pass
            // getRelated to other AppUtils launchers, and any other value does nothing.
            if (1 == itemInfo.getPendingType()) {
                AppUtils.launchApp(itemInfo.getRelated());
            } else if (2 == itemInfo.getPendingType()) {
                RowInfo rowInfo = itemInfo.getRowInfo();
                // Needs a non-null RowInfo and title. The "recommend" row opens the video through
                // AppUtils and records it. Other rows open VideoDetailActivity with the source,
                // id, page etag, image Uri and title, so they also need non-null page info and a
                // non-null image Uri.
                if(rowInfo.getTitle().equals("recommend")) {
                    Log.v(TAG, "rowInfo.getTitle() = " + rowInfo.getTitle() + " itemInfo.getRelated() = " + itemInfo.getRelated());

                    AppUtils.startYouTuBe(mContext, itemInfo.getRelated());
                    insertRecent(itemInfo);
                    addActionRecord(itemInfo);
                } else {
                    VideoDetailActivity.startVideoDetailActivity(mContext, itemInfo.getSource(), itemInfo.getRelated(), itemInfo.getRowInfo().getPageInfo().getEtag(), itemInfo.getImgUri().toString(), itemInfo.getTitle());
                }

            } else if(3 == itemInfo.getPendingType()) {
                AppUtils.startPrimeVideo(mContext, itemInfo.getRelated());
            } else if (itemInfo.getPendingType() == 0) {
                AppUtils.startPosterWeb(mContext, itemInfo.getRelated());
            }
        }

        private void setViewFocusListener(View view) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Gaining focus zooms the card in and losing it zooms back, while the
                        // second image's selected state mirrors the focus.
                        mZoomHelper.scaleTo(view);
                    } else {
                        mZoomHelper.scaleFrom(view);
                    }

                    if(mHotPosterFgImg != null)
                        mHotPosterFgImg.setSelected(hasFocus);
                }
            });
        }

        /**
         * Adds the video to recent history only if no stored record has the same id; the scan
         * calls equals on each stored id, so stored ids must be non-null.
         */
        private void insertRecent(ItemInfo itemInfo) {
            //插入最近观影
            boolean isHas = false;
            List<RecentBean> recentBeans = RecentManager.getInstance().queryRecords();
            for(RecentBean recentBean : recentBeans) {
                if(recentBean.getVideoID().equals(itemInfo.getRelated())) {
                    isHas = true;
                }
            }
            if(!isHas){
                RecentBean recentBean = new RecentBean();
                recentBean.setVideoID(itemInfo.getRelated());
                // The source is fixed because only the "recommend" branch of clickItem reaches
                // this method.
                recentBean.setVideoSource("Recommend");
                recentBean.setImageURL(itemInfo.getImgUri().toString());
                recentBean.setVideoTitle(itemInfo.getTitle());
                recentBean.insertActionTime();
                RecentManager.getInstance().insert(recentBean);
            }
        }

        /**
         * A missing row or page gives empty strings for column, page and etag instead of failing;
         * the two focus fields are fixed strings for this row.
         */
        private void addActionRecord(ItemInfo itemInfo) {
            RowInfo rowInfo = itemInfo.getRowInfo();
            PageInfo pageInfo = rowInfo == null ? null : rowInfo.getPageInfo();

            ActionBean bean = new ActionBean();
            bean.setAction("action_click");
            bean.insertActionTime();
            bean.setColumn(rowInfo == null ? "" : rowInfo.getTitle());
            bean.setPage(pageInfo == null ? "" : pageInfo.getName());
            bean.setLauncherEtag(pageInfo == null ? "" : pageInfo.getEtag());
            bean.setCurrentFocus("recommend_list");
            bean.setAppStatus(itemInfo.getSource());
            bean.setEntityId(itemInfo.getRelated());
            bean.setEntityType(itemInfo.getTypeName());
            bean.setEntityName(itemInfo.getTitle());
            bean.setTargetFocus("Recommend");
            UserActionRecordManager.getInstance().insert(bean);
        }
    }
}
