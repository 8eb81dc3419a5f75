/*
 * Shows the detail page for one video and lets the user play it, favorite it, or switch to a
 * related video without leaving the screen. onCreate reads the video's source, id, etag, cover URL
 * and title from the launching intent into fields. It then asks one lazily created
 * VideoDetailProvider for the detail data and for a related list, passing a count of 10; the two
 * callbacks fill the text views and the horizontal RecyclerView. The record methods (recent,
 * favorite, click action) all read the current source, id, cover URL and title fields. Clicking a
 * related item overwrites those fields and repeats both queries in place.
 */
package com.mk.tv.smartlauncher.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.LauncherApp;
import com.apps.tv.launcher.minor.bean.ActionBean;
import com.apps.tv.launcher.minor.bean.FavoriteBean;
import com.apps.tv.launcher.minor.bean.ItemVideoDetailBean;
import com.apps.tv.launcher.minor.bean.RecentBean;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoRelatedMoreBean;
import com.apps.tv.launcher.minor.bean.VideoRelatedMoreBean.RelatedVideoListBean;
import com.apps.tv.launcher.minor.callback.RefreshCallBack;
import com.apps.tv.launcher.minor.presenters.FavoriteManager;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.apps.tv.launcher.minor.presenters.UserActionRecordManager;
import com.apps.tv.launcher.minor.presenters.VideoDetailProvider;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.apps.tv.launcher.minor.utils.LogUtil;
import com.apps.tv.launcher.minor.view.ZoomHelper;
import com.apps.tv.launcher.minor.widget.GlideRoundTransform;
import com.apps.tv.launcher.minor.widget.GridPaddingDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mk.tv.smartlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity {

    private static final String TAG = "VideoDetailActivity";
    private Context mContext;
    private String mEtag;
    private VideoDetailProvider mProvider;

    private ImageView mVideoCoverImg, mLikeCountImg, mWatchCountImg;
    private TextView mTitleTv, mProducerTv, mDescriptionTv, mWatchCountTv, mLikeCountTv, mDislikeCountTv, mVideoUrlTv;
    private TextView mVideoRelatedTitleTv;
    private RecyclerView mVideoRelatedRv;
    private VideoRelatedRvAdapter mRelatedRvAdapter;
    private FrameLayout mVideoViewContainer;
    private Drawable mDefaultCardImage;

    private ItemVideoDetailBean.VideoDetailBean mDetailBean;
    private ImageView favoriteIco;
    private LinearLayout favoriteLinear;

    private String mVideoSource;
    private String mVideoId;
    private String mImageURL;
    private String mVideoTitle;
    private VideoView mVideoView;

    private RefreshCallBack refreshCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initIntentData();
        setContentView(R.layout.activity_video_detail);

        initView();
        initVideoRelatedRvAdapter();

        queryDetailData();

        initViewClick();

        queryVideoRelatedData();

    }

    /**
     * Packs the arguments under the keys that initIntentData reads back, e.g. "url" for the cover
     * image. It clears LauncherApp.isPlay; a favorite click in this screen sets it again. The
     * activity is started for a result with request code 19999 on whatever Activity getActivity
     * finds behind the given context.
     */
    public static void startVideoDetailActivity(Context context, String source, String videoId, String etag, String imageURL,String videoTitle) {
        Intent intent = new Intent();
        intent.setClass(context, VideoDetailActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("videoId", videoId);
        intent.putExtra("etag", etag);
        intent.putExtra("url", imageURL);
        intent.putExtra("title",videoTitle);
        LauncherApp.isPlay = false;
        getActivity(context).startActivityForResult(intent,19999);
    }

    // Unwraps context wrappers until an Activity is found
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Any missing extra leaves its field null. mEtag is set only here, so it keeps the launching
     * value even after clickRelatedItem switches to another video.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        setVideoSource(intent.getStringExtra("source"));
        setVideoId(intent.getStringExtra("videoId"));
        setImageURL(intent.getStringExtra("url"));
        setVideoTitle(intent.getStringExtra("title"));
        mEtag = intent.getStringExtra("etag");
    }

    private void setVideoSource(String source) {
        mVideoSource = source;
    }

    private void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    private void setImageURL(String imageUrl) {
        mImageURL = imageUrl;
    }

    private void setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
    }

    private void initView() {
        mVideoView = findViewById(R.id.videoView);
        mVideoCoverImg = findViewById(R.id.img_video_cover);
        mVideoViewContainer = findViewById(R.id.videoView_container);
        mTitleTv = findViewById(R.id.tv_title);
        mProducerTv = findViewById(R.id.tv_user_name);
        mDescriptionTv = findViewById(R.id.tv_content);
        mWatchCountTv = findViewById(R.id.tv_watch_count);
        mLikeCountTv = findViewById(R.id.tv_fabulous_count);
        mDislikeCountTv = findViewById(R.id.tv_negative_count);
        mVideoUrlTv = findViewById(R.id.tv_video_url);

        mVideoRelatedTitleTv = findViewById(R.id.tv_recommended);
        mVideoRelatedRv = findViewById(R.id.rv_video_related);

        mDefaultCardImage = ContextCompat.getDrawable(mContext, R.drawable.app_icon_your_company);
        favoriteIco = findViewById(R.id.favorite_ico);
        favoriteLinear = findViewById(R.id.favorite_linear_layout);
    }


    /**
     * The player container is made focusable and given initial focus, so remote-control navigation
     * starts on it.
     */
    private void initViewClick() {
        mVideoViewContainer.setFocusable(true);
        mVideoViewContainer.requestFocus();
        mVideoViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is handed to AppUtils with the current video id. A recent entry and a
                // click action are recorded next, and then any registered refresh callback is
                // notified with true.
                LogUtil.d("mVideoId = " + mVideoId);
                AppUtils.startYouTuBe(mContext,mVideoId);
                insertRecent();
                insertClickRecord();
                if (refreshCallBack != null) {
                    refreshCallBack.isRefresh(true);
                    LogUtil.d("refreshCallBack!=null");
                } else {
                    LogUtil.d("refreshCallBack==null");
                }
            }
        });
        // The favorite click handler below branches on favoriteIco.isSelected(). The icon's
        // selected state must therefore match the stored favorites before the first click, which
        // this call ensures.
        selectIsFavorite();
        favoriteLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon image and its selected state are flipped together with the stored
                // record, so the next click takes the opposite branch.
                LauncherApp.isPlay = true;
                if (favoriteIco.isSelected()){
                    favoriteIco.setImageResource(R.drawable.favorite_no_select);
                    favoriteIco.setSelected(false);
                    deleteFavorite();
                }else {
                    favoriteIco.setImageResource(R.drawable.favorite_select);
                    favoriteIco.setSelected(true);
                    insertFavorite();
                }
            }
        });

    }


    private void initVideoRelatedRvAdapter() {
        mRelatedRvAdapter = new VideoRelatedRvAdapter();
        // Related videos scroll horizontally in a single row.
        mVideoRelatedRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideoRelatedRv.addItemDecoration(new GridPaddingDecoration());

        mVideoRelatedRv.setAdapter(mRelatedRvAdapter);
    }

    /**
     * Every level is null-checked, and a missing part leaves its views unchanged. After
     * clickRelatedItem this means a detail without a cover URL, channel or statistics keeps
     * showing the previous video's cover or values.
     */
    private void updateVideoContent(ItemVideoDetailBean bean) {
        if (bean != null) {
            mDetailBean = bean.getVideoDetail();

            if (mDetailBean != null) {
                if (mDetailBean.getDefaultFrontCoverUrl() != null) {
                    // DiskCacheStrategy.RESULT keeps the fitted, decoded image on disk rather than
                    // the source bytes. If the load fails, the default card drawable is shown.
                    Glide.with(mContext)
                            .load(Uri.parse(mDetailBean.getDefaultFrontCoverUrl()))
                            .fitCenter()
                            .error(mDefaultCardImage)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(mVideoCoverImg);
                }

                mTitleTv.setText(mDetailBean.getTitle());
                mDescriptionTv.setText(mDetailBean.getDescription());

                ItemVideoDetailBean.VideoDetailBean.ChannelBean channelBean = mDetailBean.getChannel();
                if (channelBean != null) {
                    mProducerTv.setText(channelBean.getChannelTitle());
                }

                ItemVideoDetailBean.VideoDetailBean.StatisticsBean statisticsBean = mDetailBean.getStatistics();
                Log.i(TAG, "updateVideoContent-->statisticsBean=" + statisticsBean);
                if (statisticsBean != null) {
                    mWatchCountTv.setText(statisticsBean.getViewCount());
                    mLikeCountTv.setText(statisticsBean.getLikeCount());
                    mDislikeCountTv.setText(statisticsBean.getDislikeCount());
                }

            }
        }
    }


    /**
     * A null bean returns early, so the previous related list stays on screen. A bean whose list
     * is null clears the row, because updateList empties the adapter before copying.
     */
    private void updateVideoRelatedContent(VideoRelatedMoreBean bean) {
        if (bean == null) {
            return;
        }
        List<RelatedVideoListBean> list = bean.getRelatedVideoList();

        if (mRelatedRvAdapter != null) {
            mRelatedRvAdapter.updateList(list);
            mRelatedRvAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Both query methods create the provider on first use and then share it.
     */
    private void queryDetailData() {
        Log.d(TAG, "queryDetailData-->source=" + mVideoSource + ", id=" + mVideoId);

        if (mProvider == null) {
            mProvider = new VideoDetailProvider();
        }
        // Results arrive through MyQueryDetailCallback, which passes them to updateVideoContent.
        mProvider.queryVideoDetail(mVideoSource, mVideoId, new MyQueryDetailCallback());
    }

    private void queryVideoRelatedData() {
        if (mProvider == null) {
            mProvider = new VideoDetailProvider();
        }
        // The related query passes a count of 10. Its result reaches updateVideoRelatedContent
        // through MyQueryVideoRelatedCallback.
        mProvider.queryVideoRelatedData(mVideoSource,mVideoId,10, new MyQueryVideoRelatedCallback());
    }

    private class MyQueryDetailCallback implements VideoDetailProvider.OnQueryDetailCallback {

        @Override
        public void onSuccess(ItemVideoDetailBean bean) {
            updateVideoContent(bean);
        }

        @Override
        public void onFailed() {

        }
    }

    private class MyQueryVideoRelatedCallback implements VideoDetailProvider.OnQueryVideoRelatedCallback {

        @Override
        public void onSuccess(VideoRelatedMoreBean bean) {
            updateVideoRelatedContent(bean);
        }

        @Override
        public void onFailed() {

        }
    }

    /**
     * Holds one related-video card: a cover image with a foreground image layered above it, both
     * sized to a computed column, plus a zoom effect tied to focus.
     */
    private class VideoRelatedViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;
        public ImageView mVideoCoverImg;
        public ImageView mColumnFgImg;

        private ZoomHelper mZoomHelper;

        private Drawable mDefaultCardImage;

        public VideoRelatedViewHolder(ViewGroup parent) {
            // The card layout is inflated without attaching it to the parent. The RecyclerView
            // attaches it later.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_2, null, false));
        }

        public VideoRelatedViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            mVideoCoverImg = itemView.findViewById(R.id.img_item_src);
            mColumnFgImg = itemView.findViewById(R.id.img_item_src_foreground);

            mDefaultCardImage = ContextCompat.getDrawable(mContext, R.drawable.app_icon_your_company);
            mZoomHelper = new ZoomHelper();
            setViewFocusListener(itemView);
            itemView.setFocusable(true);

            // The width comes from RowInfo for an argument of 5, and the height is derived from
            // that width. Both are applied to the two images in updateItemViewParam.
            int colWidth = RowInfo.calculationColumnWidth(5);
            int colHeight = RowInfo.calculationColumnHeight(colWidth);
            updateItemViewParam(colWidth, colHeight);

        }

        private void setViewFocusListener(View itemView) {

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus gain scales the card up through ZoomHelper and focus loss scales it
                    // back. The foreground image's selected state follows focus on every change.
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

        public void updateItemViewParam(int colWidth, int colHeight) {
            // Sizes are applied only when both are positive; otherwise the layout's own sizes
            // stay. Each image's existing LayoutParams object is edited and set back, so the
            // change takes effect.
            if (colWidth > 0 && colHeight > 0) {

                if (mVideoCoverImg != null) {
                    ViewGroup.LayoutParams params = mVideoCoverImg.getLayoutParams();
                    params.width = colWidth;
                    params.height = colHeight;
                    mVideoCoverImg.setLayoutParams(params);
                }

                if (mColumnFgImg != null) {
                    ViewGroup.LayoutParams params = mColumnFgImg.getLayoutParams();
                    params.width = colWidth;
                    params.height = colHeight;
                    mColumnFgImg.setLayoutParams(params);
                }
            }
        }

        public void bindData(final RelatedVideoListBean bean) {


            // The cover is drawn with rounded corners. A placeholder shows while it loads, and the
            // default card drawable shows on error.
            Glide.with(mContext)
                    .load(bean.getDefaultFrontCoverUrl())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.drawable.app_icon_your_company)
                    .error(mDefaultCardImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mVideoCoverImg);
        }

    }


    private class VideoRelatedRvAdapter extends RecyclerView.Adapter<VideoRelatedViewHolder> {

        private Context mContext;

        /**
         * The adapter owns this list. updateList copies into it, so later changes to the caller's
         * list do not reach the adapter.
         */
        private List<RelatedVideoListBean> list = new ArrayList<>();

        public VideoRelatedRvAdapter() {
        }

        /**
         * The list is cleared first and then refilled. Callers must call notifyDataSetChanged
         * afterwards, as updateVideoRelatedContent does.
         */
        public void updateList(List<RelatedVideoListBean> list) {
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
            }
        }

        @Override
        public VideoRelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();

            return new VideoRelatedViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(VideoRelatedViewHolder holder, int position) {
            final RelatedVideoListBean bean = getItem(position);
            holder.bindData(bean);
            // The listener captures the bean bound at this position. A recycled holder gets a new
            // listener on each bind, so clicks always refer to the item currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickRelatedItem(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list field is created at construction and only ever cleared or refilled, so the
            // count is simply its size, 0 when empty.
            return list == null ? 0 : list.size();
        }

        public RelatedVideoListBean getItem(int position) {
            return list.get(position);
        }

    }

    /**
     * Switches the page to the clicked video inside this same activity. The four current-video
     * fields are overwritten first, because both queries and selectIsFavorite read them. The views
     * refresh when the query callbacks deliver results.
     */
    private void clickRelatedItem(RelatedVideoListBean bean) {
        setVideoSource(bean.getSource());
        setVideoId(bean.getVideoId());
        setImageURL(bean.getDefaultFrontCoverUrl());
        setVideoTitle(bean.getTitle());
        queryDetailData();
        queryVideoRelatedData();
        selectIsFavorite();
    }

    /**
     * Records one click action for the current video, stamped with the action time. appStatus
     * joins "video_" and the source, so a source of "abc" is stored as "video_abc". The launcher
     * etag is the one from the launching intent.
     */
    private void insertClickRecord() {
        ActionBean actionBean = new ActionBean();
        actionBean.setAction("action_click");
        actionBean.insertActionTime();
        actionBean.setCurrentFocus("video_detail_list");
        actionBean.setColumn("VideoDetail");
        actionBean.setPage("VideoDetailActivity");
        actionBean.setLauncherEtag(mEtag);
        actionBean.setAppStatus("video_" + mVideoSource);
        actionBean.setEntityId(mVideoId);
        actionBean.setEntityType("video");
        actionBean.setEntityName(mVideoTitle);
        actionBean.setTargetFocus("YouTube");
        UserActionRecordManager.getInstance().insert(actionBean);
    }

    /**
     * Scans every stored favorite and compares its video ID with mVideoId. A new record with the
     * current id, source, cover and title is inserted only when no match was found, so repeated
     * toggles never create duplicate entries.
     */
    private void insertFavorite() {
        List<FavoriteBean> favoriteBeans = FavoriteManager.getInstance().queryRecords();
        Log.v(TAG, "mDetailBean.getTitle() = " + mVideoTitle);
        boolean isExit = false;
        for (FavoriteBean favoriteBean : favoriteBeans) {
            if (favoriteBean.getVideoID().equals(mVideoId)) {
                isExit = true;
            }
        }
        if (!isExit) {
            FavoriteBean favoriteBean = new FavoriteBean();
            favoriteBean.setVideoID(mVideoId);
            favoriteBean.setVideoSource(mVideoSource);
            favoriteBean.setImageURL(mImageURL);
            favoriteBean.setVideoTitle(mVideoTitle);
            FavoriteManager.getInstance().insert(favoriteBean);
        }
    }

    /**
     * Uses the same duplicate check as insertFavorite. A video that already has a recent entry is
     * not re-inserted, so that entry keeps its original action time.
     */
    private void insertRecent() {
        List<RecentBean> recentList = RecentManager.getInstance().queryRecords();
        boolean isExit = false;
        for (RecentBean recentBean : recentList) {
            if (recentBean.getVideoID().equals(mVideoId)) {
                isExit = true;
            }
        }
        if (!isExit) {
            RecentBean recentBean = new RecentBean();
            recentBean.setVideoID(mVideoId);
            recentBean.setVideoSource(mVideoSource);
            recentBean.setImageURL(mImageURL);
            recentBean.setVideoTitle(mVideoTitle);
            recentBean.insertActionTime();
            RecentManager.getInstance().insert(recentBean);
        }

    }

    /**
     * Removes the favorite stored under the current video id.
     */
    private void deleteFavorite() {
        FavoriteManager.getInstance().delectByID(mVideoId);
    }

    /**
     * Matches stored favorites against mVideoId and sets both the icon image and the selected
     * state. It runs at setup and after each related-item switch, so the toggle always reflects
     * the video now shown.
     */
    private void selectIsFavorite() {
        List<FavoriteBean> favoriteBeans = FavoriteManager.getInstance().queryRecords();
        boolean isExit = false;
        for (FavoriteBean favoriteBean:favoriteBeans) {
            if (favoriteBean.getVideoID().equals(mVideoId)){
                isExit = true;
            }
        }
        if (isExit){
            favoriteIco.setImageResource(R.drawable.favorite_select);
            favoriteIco.setSelected(true);
        }else{
            favoriteIco.setImageResource(R.drawable.favorite_no_select);
            favoriteIco.setSelected(false);
        }
    }

    /**
     * The stored callback is read only by the player container's click handler. When none has been
     * set, that handler only logs.
     */
    public void setRefreshCallBack(RefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
        LogUtil.d("setRefreshCallBack = " + this.refreshCallBack);
    }

}
