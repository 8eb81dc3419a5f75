/*
 * Builds the video tiles shown in RecyclerView rows. Three holder classes inflate the same item
 * layout, zoom a tile while it has focus, draw the video's poster through Glide and route a click
 * to the player, detail screen or app that matches the video's source. Callers get a holder from
 * one of the static factories, may size it with updateItemViewParam, then call bindItemData per
 * video; the favorite and recent holders can instead be bound as a "more" tile. Only clicks that
 * take the Prime Video branch reach the two shared static helpers, which add the video to the
 * recent list once and store a click record.
 */
package com.apps.tv.launcher.minor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.bean.ActionBean;
import com.apps.tv.launcher.minor.bean.FavoriteBean;
import com.apps.tv.launcher.minor.bean.ItemInfo;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RecentBean;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.presenters.FavoriteManager;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.apps.tv.launcher.minor.presenters.UserActionRecordManager;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.apps.tv.launcher.minor.utils.LogUtil;
import com.apps.tv.launcher.minor.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mk.tv.smartlauncher.ui.VideoDetailActivity;

import java.util.List;

/**
 * Holds no state of its own: every field lives in a holder instance, and the static helpers below
 * read only their argument and the shared managers.
 */
public class ColumnView {

    private static final String TAG = ColumnView.class.getSimpleName();

    /**
     * Each factory call inflates a fresh item view, so a holder never shares views with another
     * holder.
     */
    public static ViewHolder createVH(Context context) {
        return new ViewHolder(context);
    }

    public static RecentViewHolder createRecentVH(Context context) {
        return new RecentViewHolder(context);
    }

    public static FavoriteViewHolder createFavoriteVH(Context context) {
        return new FavoriteViewHolder(context);
    }

    /**
     * Tile for the favorites row. It differs from ViewHolder by offering a "more" tile and by
     * clearing the pending load, badge and click action when a local image is bound; its click
     * records use the focus tag "favorite_list".
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public ImageView mColumnIconImg;
        public ViewGroup mColumnContainerVg;
        public ImageView mColumnFgImg;
        /**
         * The "more" panel is shown only by bindMoreFavoriteIcon and hidden again by every
         * non-null bindItemData, so a recycled holder does not keep it.
         */
        private LinearLayout linearMore;
        public ImageView mFavoriteImg;

        private ImageCardView mImgCardView;
        private Context mContext;
        /**
         * Resolved once per holder and handed to Glide as the fallback image when a poster load
         * fails.
         */
        private Drawable mDefaultCardImage;
        /**
         * One helper per holder, so the zoom applied on focus belongs to this tile alone.
         */
        private ZoomHelper mZoomHelper;

        public FavoriteViewHolder(Context context) {
            // Inflating with a null parent means the layout_ attributes on the XML root are not
            // applied; the RecyclerView supplies layout params when it attaches the view.
            this(LayoutInflater.from(context).inflate(R.layout.item_column_2, null, false));
        }

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            mColumnIconImg = itemView.findViewById(R.id.img_item_src);
            mColumnContainerVg = itemView.findViewById(R.id.vg_item_container);
            mColumnFgImg = itemView.findViewById(R.id.img_item_src_foreground);
            linearMore = itemView.findViewById(R.id.linear_more);
            mFavoriteImg = itemView.findViewById(R.id.img_item_src_favorite);
            mContext = itemView.getContext();
            mDefaultCardImage = ContextCompat.getDrawable(itemView.getContext(), R.drawable.app_icon_your_company);
            // Making the item view focusable lets D-pad focus land on the tile, which is what
            // drives the zoom listener and makes a click possible.
            itemView.setFocusable(true);
            mZoomHelper = new ZoomHelper();
            // Installed once at construction; the listener holds no per-bind data, so it stays
            // valid when the holder is recycled for another video.
            setViewFocusListener(itemView);
        }

        private void setViewFocusListener(View view) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus zooms the tile through ZoomHelper and losing it zooms back.
                    // The foreground image's selected state mirrors focus, so any state-based
                    // drawable on it switches together with the tile.
                    if (hasFocus) {
                        mZoomHelper.scaleTo(v);
                    } else {
                        mZoomHelper.scaleFrom(v);
                    }
                    if (mColumnFgImg != null) {
                        mColumnFgImg.setSelected(hasFocus);
                    }
                }
            });
        }

        /**
         * Gives the icon, foreground and card view the same size. A non-positive dimension skips
         * everything: for example (300, 0) leaves all sizes as they were. Each view is
         * null-checked so a layout without it is tolerated.
         */
        public void updateItemViewParam(int itemWidth, int itemHeight) {
            if (itemWidth > 0 && itemHeight > 0) {
                if (mColumnIconImg != null) {
                    ViewGroup.LayoutParams layoutParams = mColumnIconImg.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mColumnIconImg.setLayoutParams(layoutParams);
                    // The "more" panel receives the icon's LayoutParams, so both take the same
                    // size when one replaces the other.
                    linearMore.setLayoutParams(layoutParams);
                }
                if (mColumnFgImg != null) {
                    ViewGroup.LayoutParams layoutParams = mColumnFgImg.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mColumnFgImg.setLayoutParams(layoutParams);
                }
                if (mImgCardView != null) {
                    ViewGroup.LayoutParams layoutParams = mImgCardView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mImgCardView.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * Turns the tile into the "more" entry: the poster and badge are hidden and a click opens
         * the all-recents screen with the flag false, where the recent holder passes true. The
         * next bindItemData undoes these visibility changes.
         */
        public void bindMoreFavoriteIcon() {
            linearMore.setVisibility(View.VISIBLE);
            mColumnIconImg.setVisibility(View.GONE);
            mFavoriteImg.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.startAllRecentsActivity(mContext,false);
                }
            });
        }

        /**
         * Binds one video; index is not read here. A null video returns at once and leaves the
         * tile as it was. Otherwise the steps run in order: show the poster view, handle a local
         * image, set the badge, start the Glide load and install the click action.
         */
        public void bindItemData(VideoInfo itemInfo, int index) {
            if (itemInfo == null) {
                return;
            }

            // Undoes a possible earlier bindMoreFavoriteIcon on this recycled holder before any
            // image is drawn.
            linearMore.setVisibility(View.GONE);
            mColumnIconImg.setVisibility(View.VISIBLE);

            // A non-zero local resource id is drawn directly, with no favorite badge and no click
            // action left from the last bind on this holder.
            if (((VideoInfo) itemInfo).getLocalResId() != 0) {
                // Cancels any Glide request still pending on this view, so a late network image
                // cannot replace the local resource.
                Glide.clear(mColumnIconImg);
                mColumnIconImg.setImageResource(((VideoInfo) itemInfo).getLocalResId());
                mFavoriteImg.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                return;
            }

            // The badge comes from a full scan of the favorite records, repeated on every bind.
            if (isFavorite(itemInfo)){
                mFavoriteImg.setVisibility(View.VISIBLE);
            }else {
                mFavoriteImg.setVisibility(View.GONE);
            }

            // Loads the poster URI with rounded corners, showing the placeholder while loading and
            // the default drawable on error. RESULT caches the transformed image on disk, so the
            // rounding is not redone on a later load.
            Glide.with(mContext).load(itemInfo.getImgUri())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.drawable.app_icon_your_company)
                    .error(mDefaultCardImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mColumnIconImg);

            // Replaced on every bind so the listener captures the current video. Branch order
            // matters: a recommended source goes to YouTube before the YouTube-source test runs; a
            // pending type of 3 or a Prime Video source opens Prime Video; anything else launches
            // the app given by getRelated.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This log line reads the row title before any branch runs, so every click
                    // needs a non-null row info.
                    LogUtil.d(" 222 itemInfo.getRowInfo().getTitle() = " + itemInfo.getRowInfo().getTitle());
                    if (ItemInfo.isRecommend(itemInfo.getSource())) {
                        AppUtils.startYouTuBe(mContext, itemInfo.getVideoId());
                    } else if (ItemInfo.isYoutubeSource(itemInfo.getSource())){
                        // The etag of the row's page is passed to the detail screen together with
                        // the source, video id, image URI string and title.
                        String etag = itemInfo.getRowInfo().getPageInfo().getEtag();
                        VideoDetailActivity.startVideoDetailActivity(mContext, itemInfo.getSource(), itemInfo.getVideoId(), etag, itemInfo.getImgUri().toString(), itemInfo.getTitle());
                    }else if(3 == itemInfo.getPendingType() || ItemInfo.isPrimeVideoSource(itemInfo.getSource())){
                        AppUtils.startPrimeVideo(mContext, itemInfo.getVideoId());
                        // Only this branch writes history: the recent entry first, then a click
                        // record with focus "favorite_list" and target "PrimeVideo".
                        insertRecent(itemInfo);
                        insertClickRecord(itemInfo, "favorite_list", "PrimeVideo");
                    }else {
                        AppUtils.launchApp(itemInfo.getRelated());
                    }
                }
            });

        }

        /**
         * Fetches every favorite record and compares its video ID with the video's. The result is
         * true if any record matches and false for an empty list; the loop keeps going after a
         * match without changing the result.
         */
        private boolean isFavorite(VideoInfo info){
            boolean isFavorite = false;
            List<FavoriteBean> recentBeanList = FavoriteManager.getInstance().queryRecords();
            for (FavoriteBean bean : recentBeanList){
                if (info.getVideoId().equals(bean.getVideoID())){
                    isFavorite = true;
                }
            }

            return isFavorite;
        }
    }

    /**
     * Tile for the recents row, with the same layout, zoom and sizing as the favorites tile. Its
     * "more" tile passes true to the recents screen, and its click records use the focus tag
     * "recent_list".
     */
    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        public ImageView mColumnIconImg;
        public ViewGroup mColumnContainerVg;
        public ImageView mColumnFgImg;
        private LinearLayout linearMore;
        public ImageView mFavoriteImg;

        private ImageCardView mImgCardView;
        private Context mContext;
        private Drawable mDefaultCardImage;
        private ZoomHelper mZoomHelper;

        public RecentViewHolder(Context context) {
            this(LayoutInflater.from(context).inflate(R.layout.item_column_2, null, false));
        }

        public RecentViewHolder(View itemView) {
            super(itemView);
            mColumnIconImg = itemView.findViewById(R.id.img_item_src);
            mColumnContainerVg = itemView.findViewById(R.id.vg_item_container);
            mColumnFgImg = itemView.findViewById(R.id.img_item_src_foreground);
            linearMore = itemView.findViewById(R.id.linear_more);
            mFavoriteImg = itemView.findViewById(R.id.img_item_src_favorite);
            mContext = itemView.getContext();
            mDefaultCardImage = ContextCompat.getDrawable(itemView.getContext(), R.drawable.app_icon_your_company);
            itemView.setFocusable(true);
            mZoomHelper = new ZoomHelper();
            setViewFocusListener(itemView);
        }


        private void setViewFocusListener(View view) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mZoomHelper.scaleTo(v);
                    } else {
                        mZoomHelper.scaleFrom(v);
                    }
                    if (mColumnFgImg != null) {
                        mColumnFgImg.setSelected(hasFocus);
                    }
                }
            });
        }

        /**
         * Same sizing rule as the favorites tile: both dimensions must be positive, and the "more"
         * panel shares the icon's LayoutParams.
         */
        public void updateItemViewParam(int itemWidth, int itemHeight) {
            if (itemWidth > 0 && itemHeight > 0) {
                if (mColumnIconImg != null) {
                    ViewGroup.LayoutParams layoutParams = mColumnIconImg.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mColumnIconImg.setLayoutParams(layoutParams);
                    linearMore.setLayoutParams(layoutParams);
                }
                if (mColumnFgImg != null) {
                    ViewGroup.LayoutParams layoutParams = mColumnFgImg.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mColumnFgImg.setLayoutParams(layoutParams);
                }
                if (mImgCardView != null) {
                    ViewGroup.LayoutParams layoutParams = mImgCardView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mImgCardView.setLayoutParams(layoutParams);
                }
            }
        }

        private boolean isFavorite(VideoInfo info){
            boolean isFavorite = false;
            List<FavoriteBean> recentBeanList = FavoriteManager.getInstance().queryRecords();
            for (FavoriteBean bean : recentBeanList){
                if (info.getVideoId().equals(bean.getVideoID())){
                    isFavorite = true;
                }
            }

            return isFavorite;
        }

        /**
         * Shows the "more" panel in place of the poster and badge; a click opens the all-recents
         * screen with the flag true.
         */
        public void bindMoreRecentIcon() {
            linearMore.setVisibility(View.VISIBLE);
            mColumnIconImg.setVisibility(View.GONE);
            mFavoriteImg.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.startAllRecentsActivity(mContext,true);
                }
            });
        }

        /**
         * A null video returns at once. A non-zero local resource id sets that image and returns
         * before the badge, Glide load and click action are touched; otherwise the bind runs the
         * same steps as the favorites tile.
         */
        public void bindItemData(VideoInfo itemInfo, int index) {
            if (itemInfo == null) {
                return;
            }

            linearMore.setVisibility(View.GONE);
            mColumnIconImg.setVisibility(View.VISIBLE);

            if (((VideoInfo) itemInfo).getLocalResId() != 0) {
                mColumnIconImg.setImageResource(((VideoInfo) itemInfo).getLocalResId());
                return;
            }

            if (isFavorite(itemInfo)){
                mFavoriteImg.setVisibility(View.VISIBLE);
            }else {
                mFavoriteImg.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(itemInfo.getImgUri())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.drawable.app_icon_your_company)
                    .error(mDefaultCardImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mColumnIconImg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(" 111 itemInfo.getRowInfo().getTitle() = " + itemInfo.getRowInfo().getTitle());
                    if (ItemInfo.isRecommend(itemInfo.getSource())) {
                        AppUtils.startYouTuBe(mContext, itemInfo.getVideoId());
                    } else if (ItemInfo.isYoutubeSource(itemInfo.getSource())){
                        String etag = itemInfo.getRowInfo().getPageInfo().getEtag();
                        VideoDetailActivity.startVideoDetailActivity(mContext, itemInfo.getSource(), itemInfo.getVideoId(), etag, itemInfo.getImgUri().toString(), itemInfo.getTitle());
                    }else if(3 == itemInfo.getPendingType() || ItemInfo.isPrimeVideoSource(itemInfo.getSource())){
                        // Logs the id handed to Prime Video; the recent entry and a click record
                        // tagged "recent_list" follow the launch.
                        LogUtil.d("itemInfo.getVideoId() = " + itemInfo.getVideoId());
                        AppUtils.startPrimeVideo(mContext, itemInfo.getVideoId());
                        insertRecent(itemInfo);
                        insertClickRecord(itemInfo, "recent_list", "PrimeVideo");
                    }else {
                        AppUtils.launchApp(itemInfo.getRelated());
                    }
                }
            });

        }
    }

    /**
     * Tile for general video rows. It has no "more" binder but still hides the "more" panel on
     * each bind, and its click records use the focus tag "video_list".
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mColumnIconImg;
        public ViewGroup mColumnContainerVg;
        public ImageView mColumnFgImg;
        private LinearLayout linearMore;
        /**
         * Index from the latest non-null bindItemData call; a null video leaves it unchanged.
         */
        private int mPosition;
        public ImageView mFavoriteImg;

        private ImageCardView mImgCardView;
        private Context mContext;
        private Drawable mDefaultCardImage;
        private ZoomHelper mZoomHelper;

        public ViewHolder(Context context) {
            this(LayoutInflater.from(context).inflate(R.layout.item_column_2, null, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            mColumnIconImg = itemView.findViewById(R.id.img_item_src);
            mColumnContainerVg = itemView.findViewById(R.id.vg_item_container);
            mColumnFgImg = itemView.findViewById(R.id.img_item_src_foreground);
            linearMore = itemView.findViewById(R.id.linear_more);
            mFavoriteImg = itemView.findViewById(R.id.img_item_src_favorite);
            mContext = itemView.getContext();
            mDefaultCardImage = ContextCompat.getDrawable(itemView.getContext(), R.drawable.app_icon_your_company);
            itemView.setFocusable(true);
            mZoomHelper = new ZoomHelper();
            setViewFocusListener(itemView);
        }


        private void setViewFocusListener(View view) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mZoomHelper.scaleTo(v);
                    } else {
                        mZoomHelper.scaleFrom(v);
                    }
                    if (mColumnFgImg != null) {
                        mColumnFgImg.setSelected(hasFocus);
                    }
                }
            });
        }

        /**
         * Unlike the other two holders, this one does not resize the "more" panel; only the icon,
         * foreground and card view change, and only when both dimensions are positive.
         */
        public void updateItemViewParam(int itemWidth, int itemHeight) {
            if (itemWidth > 0 && itemHeight > 0) {
                if (mColumnIconImg != null) {
                    ViewGroup.LayoutParams layoutParams = mColumnIconImg.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mColumnIconImg.setLayoutParams(layoutParams);
                }
                if (mColumnFgImg != null) {
                    ViewGroup.LayoutParams layoutParams = mColumnFgImg.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mColumnFgImg.setLayoutParams(layoutParams);
                }
                if (mImgCardView != null) {
                    ViewGroup.LayoutParams layoutParams = mImgCardView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    mImgCardView.setLayoutParams(layoutParams);
                }
            }
        }

        private boolean isFavorite(VideoInfo info){
            boolean isFavorite = false;
            List<FavoriteBean> recentBeanList = FavoriteManager.getInstance().queryRecords();
            for (FavoriteBean bean : recentBeanList){
                if (info.getVideoId().equals(bean.getVideoID())){
                    isFavorite = true;
                }
            }

            return isFavorite;
        }

        public void bindItemData(VideoInfo itemInfo, int index) {
            if (itemInfo == null) {
                return;
            }
            // The index is stored before the early returns, so it is recorded for local-image
            // items too.
            mPosition = index;

            linearMore.setVisibility(View.GONE);
            mColumnIconImg.setVisibility(View.VISIBLE);

            // A local resource id returns here before the badge, Glide load and click action are
            // set, as in the recents tile.
            if (((VideoInfo) itemInfo).getLocalResId() != 0) {
                mColumnIconImg.setImageResource(((VideoInfo) itemInfo).getLocalResId());
                return;
            }

            if (isFavorite(itemInfo)){
                mFavoriteImg.setVisibility(View.VISIBLE);
            }else {
                mFavoriteImg.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(itemInfo.getImgUri())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.drawable.app_icon_your_company)
                    .error(mDefaultCardImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mColumnIconImg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(" 333 itemInfo.getRowInfo().getTitle() = " + itemInfo.getRowInfo().getTitle());
                    if (ItemInfo.isRecommend(itemInfo.getSource())) {
                        AppUtils.startYouTuBe(mContext, itemInfo.getVideoId());
                    }else if (ItemInfo.isYoutubeSource(itemInfo.getSource())){
                        String etag = itemInfo.getRowInfo().getPageInfo().getEtag();
                        VideoDetailActivity.startVideoDetailActivity(mContext, itemInfo.getSource(), itemInfo.getVideoId(), etag, itemInfo.getImgUri().toString(), itemInfo.getTitle());
                    }else if (3 == itemInfo.getPendingType() || ItemInfo.isPrimeVideoSource(itemInfo.getSource())){
                        AppUtils.startPrimeVideo(mContext, itemInfo.getVideoId());
                        insertRecent(itemInfo);
                        // Recent entry first, then a click record tagged "video_list" with target
                        // "PrimeVideo".
                        insertClickRecord(itemInfo, "video_list", "PrimeVideo");
                    } else {
                        AppUtils.launchApp(itemInfo.getRelated());
                    }
                }
            });

        }
    }

    /**
     * Builds and stores one "action_click" record per call. A missing row or page becomes empty
     * strings: for example, a row whose page info is null gives the row title as column, with page
     * "" and etag "". The action argument becomes the current focus, and the app status is
     * "video_" followed by the source.
     */
    private static void insertClickRecord(VideoInfo itemInfo, String action, String targetFocus){
        RowInfo rowInfo = itemInfo.getRowInfo();
        PageInfo pageInfo = null;
        if (rowInfo != null){
            pageInfo = rowInfo.getPageInfo();
        }

        ActionBean actionRecordBean = new ActionBean();
        actionRecordBean.setAction("action_click");
        // Stamps the record with the action time before the fields are filled and the record is
        // inserted.
        actionRecordBean.insertActionTime();
        actionRecordBean.setCurrentFocus(action);
        actionRecordBean.setColumn(rowInfo == null ? "" : rowInfo.getTitle());
        actionRecordBean.setPage(pageInfo == null ? "" : pageInfo.getName());
        actionRecordBean.setLauncherEtag(pageInfo == null ? "" : pageInfo.getEtag());
        actionRecordBean.setAppStatus("video_" + itemInfo.getSource());
        actionRecordBean.setEntityId(itemInfo.getVideoId());
        actionRecordBean.setEntityType(itemInfo.getTypeName());
        actionRecordBean.setEntityName(itemInfo.getTitle());
        actionRecordBean.setTargetFocus(targetFocus);
        // The record goes to the shared user-action manager; nothing here reads it back.
        UserActionRecordManager.getInstance().insert(actionRecordBean);
    }


    /**
     * Adds the video to the recent list only if no stored record has the same video ID, so a
     * repeated click leaves the list unchanged. Each call reads every record. The image URI is
     * converted to a string, so it must be non-null when a new entry is created.
     */
    private static void insertRecent(VideoInfo videoInfo){
        boolean isExist = false;
        List<RecentBean> recentBeanList = RecentManager.getInstance().queryRecords();
        for (RecentBean bean : recentBeanList){
            // Compares each stored bean's ID against the video's ID, so every stored record must
            // carry a non-null ID.
            if (bean.getVideoID().equals(videoInfo.getVideoId())){
                isExist = true;
            }
        }

        if (!isExist){
            RecentBean recentBean = new RecentBean();
            recentBean.setVideoID(videoInfo.getVideoId());
            recentBean.setVideoSource(videoInfo.getSource());
            recentBean.setImageURL(videoInfo.getImgUri().toString());
            recentBean.setVideoTitle(videoInfo.getTitle());
            // Stamps the entry's time before it is inserted.
            recentBean.insertActionTime();
            RecentManager.getInstance().insert(recentBean);
        }
    }
}
