/*
 * Shows either watch history or favorites as a four-column grid of video cards, chosen by the
 * mIsShowRecentList intent extra. onCreate creates both VideoInfo lists, fills the chosen one from
 * RecentManager or FavoriteManager records, and hands that list object to RecentRvAdapter. The
 * delete row clears the chosen store, refills the same list in place, and tells the adapter to
 * redraw. The back row and its image close the screen.
 */
package com.mk.tv.smartlauncher.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.LauncherApp;
import com.apps.tv.launcher.minor.adapter.RecentRvAdapter;
import com.apps.tv.launcher.minor.bean.FavoriteBean;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RecentBean;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.bean.VideoInfo;
import com.apps.tv.launcher.minor.presenters.FavoriteManager;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.apps.tv.launcher.minor.utils.LogUtil;
import com.mk.tv.smartlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class AllRecentActivity extends Activity {
    private final String TAG = "AllRecentActivity";
    private RecyclerView mAllRecentsRv;
    private ViewGroup mBackVg;
    private ViewGroup mDeleteBg;
    private ImageView mBackImg;
    private boolean mIsShowRecentList;
    private TextView mBackTv;

    /**
     * Created only in initRvAdapter, which runs after initView has installed the delete listener
     * that uses it. Clicks are dispatched only after onCreate returns, so the adapter exists by
     * then.
     */
    private RecentRvAdapter recentRvAdapter;

    /**
     * Each list is created once in onCreate and then cleared and refilled by its loader rather
     * than reassigned, so the reference first given to the adapter stays the same object.
     */
    private List<VideoInfo> videoInfoRecentList;
    private List<VideoInfo> videoInfoFavoriteList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_recents);

        // Both lists are created before any loading, so the one that is not shown stays empty but
        // never null.
        videoInfoRecentList = new ArrayList<>();
        videoInfoFavoriteList = new ArrayList<>();
        initIntentData();
        initView();
        initData();
        // The chosen list is filled before initRvAdapter, so the adapter already has data when the
        // grid first lays out.
        if (mIsShowRecentList) {
            recentList();
        } else {
            favoriteList();
        }
        initRvAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initIntentData() {
        // The extra defaults to false when missing, so a plain launch shows favorites.
        mIsShowRecentList = getIntent().getBooleanExtra("mIsShowRecentList", false);
    }

    private void initView() {
        mBackVg = findViewById(R.id.ll_back_recents);
        mBackImg = findViewById(R.id.imgbtn_back_recents);
        mBackTv = findViewById(R.id.tv_back_recents);
        mDeleteBg = findViewById(R.id.ll_delete_recents);
        mDeleteBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsShowRecentList) {
                    // Deletion goes through the manager, then the list is rebuilt from a fresh
                    // query. The grid therefore shows whatever records the store still returns
                    // rather than assuming it is empty.
                    RecentManager.getInstance().DelectRecent();
                    recentList();
                    // setRecents passes the same refilled list back, and notifyDataSetChanged
                    // makes the grid rebind every visible card.
                    recentRvAdapter.setRecents(videoInfoRecentList);
                    recentRvAdapter.notifyDataSetChanged();
                } else {
                    FavoriteManager.getInstance().DelectFavorite();
                    favoriteList();
                    recentRvAdapter.setRecents(videoInfoFavoriteList);
                    recentRvAdapter.notifyDataSetChanged();
                }
                // Set after either branch, so the flag is raised whether history or favorites were
                // cleared.
                LauncherApp.isPlay = true;
            }
        });

        mBackVg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBackImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mBackTv.setSelected(hasFocus);
            }
        });

        mAllRecentsRv = findViewById(R.id.rv_all_recents);
        // Focus is requested before the layout manager and adapter exist; the grid only gets its
        // items later, in initRvAdapter.
        mAllRecentsRv.requestFocus();

        MyViewFocusChangeListener viewFocusChangeListener = new MyViewFocusChangeListener();
        findViewById(R.id.ll_all_recents).setOnFocusChangeListener(viewFocusChangeListener);
        mBackVg.setOnFocusChangeListener(viewFocusChangeListener);
        mAllRecentsRv.setOnFocusChangeListener(viewFocusChangeListener);

    }

    private void initData() {
        if (mIsShowRecentList) {
            mBackTv.setText("Recent");
        } else {
            mBackTv.setText("Favorite");
        }
    }

    /**
     * Rebuilds videoInfoRecentList from RecentManager's records in query order. It copies each
     * record's title, image, source and id onto a VideoInfo tied to a fresh All row, and also adds
     * the list to that row.
     */
    private RowInfo recentList() {
        PageInfo pageInfoAll = new PageInfo();
        pageInfoAll.setName("All");
        RowInfo allMovieList = new RowInfo(pageInfoAll);

        // Cleared first so repeated loads do not stack entries; for example, three records loaded
        // twice stay three, not six.
        videoInfoRecentList.clear();
        List<RecentBean> recentBeanList = RecentManager.getInstance().queryRecords();
        for (RecentBean recentBean : recentBeanList) {
            VideoInfo videoInfo = new VideoInfo(allMovieList);
            videoInfo.setTitle(recentBean.getVideoTitle());
            // Uri.parse does not validate, so a malformed URL still yields a Uri, but a null image
            // URL throws NullPointerException and aborts the load.
            videoInfo.setImgUri(Uri.parse(recentBean.getImageURL()));
            videoInfo.setSource(recentBean.getVideoSource());
            videoInfo.setVideoId(recentBean.getVideoID());
            videoInfoRecentList.add(videoInfo);
        }
        LogUtil.d("videoInfoRecentList.size() = " +videoInfoRecentList.size());
        allMovieList.addItems(videoInfoRecentList);
        return allMovieList;
    }

    /**
     * Mirrors recentList for FavoriteManager records, refilling videoInfoFavoriteList in place
     * after clearing it, so reloads after a delete do not duplicate entries.
     */
    private RowInfo favoriteList() {
        PageInfo pageInfoAll = new PageInfo();
        pageInfoAll.setName("All");
        RowInfo allMovieList = new RowInfo(pageInfoAll);
        videoInfoFavoriteList.clear();
        List<FavoriteBean> favoriteBeanList = FavoriteManager.getInstance().queryRecords();
        for (FavoriteBean favoriteBean : favoriteBeanList) {
            VideoInfo videoInfo = new VideoInfo(allMovieList);
            videoInfo.setTitle(favoriteBean.getVideoTitle());
            videoInfo.setImgUri(Uri.parse(favoriteBean.getImageURL()));
            videoInfo.setSource(favoriteBean.getVideoSource());
            videoInfo.setVideoId(favoriteBean.getVideoID());
            videoInfoFavoriteList.add(videoInfo);
        }
        allMovieList.addItems(videoInfoFavoriteList);
        return allMovieList;
    }

    private void initRvAdapter() {
        if (mIsShowRecentList) {
            // The adapter receives the chosen list object, which the delete handler later refills
            // and passes again.
            recentRvAdapter = new RecentRvAdapter(videoInfoRecentList);
        } else {
            recentRvAdapter = new RecentRvAdapter(videoInfoFavoriteList);
        }
        // Four columns: for example, ten entries make two full rows and a third row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AllRecentActivity.this, 4);
        mAllRecentsRv.setLayoutManager(gridLayoutManager);
        mAllRecentsRv.setAdapter(recentRvAdapter);
    }

    /**
     * Only logs focus changes for the root layout, back row and grid.
     */
    private class MyViewFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.i(TAG, "onFocusChange-->hasFocus=" + hasFocus + ", view=" + v);
        }
    }


}
