/*
 * Runs a TV launcher home screen: a top bar with a clock, a Wi-Fi button and a settings button, a
 * horizontal strip of page titles, and a content area that shows one fragment per page. onCreate
 * sets up views and singletons, registers time and network receivers, then preloadFragmentData
 * either shows a no-network page or starts an asynchronous layout load through PageLayoutProvider.
 * When the load succeeds, MyOnQueryLayoutDataCallback rebuilds mDataList and the title strip, adds
 * the first page's fragment, and after 500 ms selects page 0. Moving focus onto a title selects it
 * in the strip and shows that page's fragment. mIsRequestingNetworkData stops a second load while
 * one is running, and pos, the last page shown, lets onKeyDown send D-pad focus back to the
 * current title.
 */
package com.mk.tv.smartlauncher.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.LauncherApp;
import com.apps.tv.launcher.minor.adapter.IndicatorRvAdapter;
import com.apps.tv.launcher.minor.adapter.RvOnItemClickListener;
import com.apps.tv.launcher.minor.bean.IndicatorInfo;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.presenters.DeviceManager;
import com.apps.tv.launcher.minor.presenters.ErrorRecordManager;
import com.apps.tv.launcher.minor.presenters.FavoriteManager;
import com.apps.tv.launcher.minor.presenters.NativeInputManager;
import com.apps.tv.launcher.minor.presenters.PageLayoutProvider;
import com.apps.tv.launcher.minor.presenters.RecentManager;
import com.apps.tv.launcher.minor.presenters.UserActionRecordManager;
import com.apps.tv.launcher.minor.utils.AppUtils;
import com.apps.tv.launcher.minor.utils.DimensUtils;
import com.apps.tv.launcher.minor.utils.LogUtil;
import com.apps.tv.launcher.minor.utils.NetworkUtils;
import com.apps.tv.launcher.minor.utils.ToastUtils;
import com.apps.tv.launcher.minor.view.IndicatorView;
import com.apps.tv.launcher.minor.widget.PageIndicatorView;
import com.mk.tv.smartlauncher.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;

public class LauncherActivity extends BaseActivity {

    private static final String TAG = "LauncherMinor";

    /**
     * Both receivers are created lazily in registerReceiver and kept here, so onDestroy
     * unregisters the same instances that were registered.
     */
    private NetworkStateReceiver mNetworkStateReceiver;
    private TimeTickReceiver mTimeTickReceiver;

    private static final String[] ANDRS = {"CUPCAKE", "DONUT", "ECLAIR", "GINGERBREAD", "HONEYCOMB",
            "ICE_CREAM_SANDWICH", "JELLY_BEAN",
            "KITKAT", "LOLLIPOP", "M", "NOUGAT"};
    /**
     * Every use checks this for null, so a layout without the strip still runs; the strip is then
     * absent and mCommonNavigator is not built.
     */
    private MagicIndicator mMagicIndicator;

    private static final String[] PAGES = new String[]{"HOME", "MOVIES", "KIDS", "MUSIC", "REGIONAL", "TV SHOWS", "NEWS"};

    /**
     * Holds one entry per page, with both code and label set to the page name. The navigator
     * adapter and mIndicatorRvAdapter read it, and reloadIndicator clears and refills this same
     * list object, so it is never replaced.
     */
    private List<IndicatorInfo> mDataList = new ArrayList<>();

    private IndicatorRvAdapter mIndicatorRvAdapter;

    private FragmentHandler mFragmentHandler;
    private PageLayoutProvider mPageLayoutProvider;
    private MyOnQueryLayoutDataCallback mOnQueryLayoutDataCallback;
    /**
     * Set to true once loadData has been started and back to false in both onSuccess and onFailed.
     * While it is true, onNetworkChange and initLauncherLayoutData start no further load.
     */
    private boolean mIsRequestingNetworkData = false;

    private ViewGroup mVgLauncherLayout;
    private ViewGroup mVgTopLayout;
    private ViewGroup mVgFmContainer;

    private NoNetworkDataFragment mNoNetworkFragment;


    /**
     * Written by every title focus change, on both gaining and losing focus, so it describes the
     * title whose focus event came last. onKeyDown reads it to block RIGHT on the last title.
     */
    boolean isLastTitleFocused = false;

    /**
     * Time of the previous back press; starting at 0 means the first press always shows the toast.
     */
    private long mLastPressBackTimeStamp = 0;

    private TextView mDatetimeTv;
    private ImageView mWifiStateImg;
    private ImageView mSettingsImg;

    private LinearLayout wifiLL;
    private LinearLayout settingLL;

    private CommonNavigator mCommonNavigator;

    /**
     * Index of the page last passed to showFragment, stored even when that page has no PageInfo.
     * onKeyDown uses it to find the matching title view.
     */
    private int pos = 0;

    /**
     * Created during construction on the main thread, so the delayed runnables posted in the load
     * callback run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * Order matters here: initView must run before initTopViewState, because the latter uses the
     * views it finds. initIndicator builds the strip while mDataList is still empty.
     * connectMidwareService runs last and starts the data load that later fills the strip.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        initView();
        initTopViewState();
        DeviceManager.getInstance().init(getApplicationContext());
        NativeInputManager.getInstance().init(getApplicationContext());
        initIndicator();
        LogUtil.init();
        UserActionRecordManager.getInstance().init(this);
        RecentManager.getInstance().init(this);
        FavoriteManager.getInstance().init(this);
        ErrorRecordManager.getInstance().init(this);
        registerReceiver();
        connectMidwareService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only for request code 19999, and only when LauncherApp.isPlay is set, this reloads page
        // data, rebuilds the strip and shows page 0. mPageLayoutProvider is already set at this
        // point, because preloadFragmentData creates it during onCreate.
        if (requestCode == 19999) {
            if (LauncherApp.isPlay) {
                mPageLayoutProvider.loadData();
                if (mMagicIndicator != null) {
                    // initMagicIndicator makes a new navigator with new title views, so
                    // mCommonNavigator points to the new titles from here on.
                    initMagicIndicator(mMagicIndicator);
                    mMagicIndicator.onPageSelected(0);
                }
                showFragment(0);
            }
        }
        LogUtil.d("resultCode = " + resultCode + "  requestCode = " + requestCode + " isplay = " + LauncherApp.isPlay);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Exits only when two presses come less than 1500 ms apart. For example, a press at t=10000
     * shows the toast, and a press at t=11200 (a gap of 1200) finishes the activity; a press at
     * t=12000 instead (a gap of 2000) shows the toast again. The timestamp is updated on every
     * press, so the window is always measured from the previous press.
     */
    @Override
    public void onBackPressed() {
        long timeStamp = System.currentTimeMillis();
        if (timeStamp - mLastPressBackTimeStamp < 1500) {
            finish();
        } else {
            ToastUtils.showToast("please press again to exit");
        }
        mLastPressBackTimeStamp = timeStamp;
    }

    /**
     * The only step it takes is the page data preload.
     */
    private void connectMidwareService() {
        preloadFragmentData();
    }

    /**
     * Registers the network receiver and then the time receiver, reusing instances that already
     * exist.
     */
    private void registerReceiver() {
        if (mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new NetworkStateReceiver();
        }
        registerNetworkReceiver(this, mNetworkStateReceiver);

        if (mTimeTickReceiver == null) {
            mTimeTickReceiver = new TimeTickReceiver();
        }
        registerTimeReceiver(this, mTimeTickReceiver);
    }

    private void unregisterReceiver() {
        if (mNetworkStateReceiver != null) {
            unregisterNetworkReceiver(this, mNetworkStateReceiver);
        }
        if (mTimeTickReceiver != null) {
            unregisterTimeReceiver(this, mTimeTickReceiver);
        }
    }

    /**
     * Finds the top-bar and container views that the rest of the class uses. The shared focus
     * listener only logs focus changes.
     */
    private void initView() {
        mWifiStateImg = findViewById(R.id.img_wifi);
        wifiLL = findViewById(R.id.wifi_linear_layout);
        settingLL = findViewById(R.id.setting_linear_layout);
        mSettingsImg = findViewById(R.id.img_settings);
        mDatetimeTv = findViewById(R.id.tv_datetime);
        mMagicIndicator = findViewById(R.id.magic_indicator1);

        MyViewFocusChangeListener focusChangeListener = new MyViewFocusChangeListener();
        mVgLauncherLayout = findViewById(R.id.ll_launcher_layout);
        mVgTopLayout = findViewById(R.id.ll_top_layout);
        mVgFmContainer = findViewById(R.id.fm_fragment_container);

        mVgLauncherLayout.setOnFocusChangeListener(focusChangeListener);
        mVgTopLayout.setOnFocusChangeListener(focusChangeListener);
        mVgFmContainer.setOnFocusChangeListener(focusChangeListener);

        if (mMagicIndicator != null) {
            mMagicIndicator.setOnFocusChangeListener(focusChangeListener);
        }

        getCurrentFocus();
    }

    /**
     * Sets the clock and the unfocused Wi-Fi icon, then wires up clicks and focus highlighting for
     * the two top buttons. The unfocused icon here follows NetworkUtils.isConnect, while the
     * focused icons follow isWifiEnable, which only the Wi-Fi state broadcast changes.
     */
    private void initTopViewState() {
        updateDatetime();//日期

        updateWifiStateImg(NetworkUtils.isConnect(this));//网络

        wifiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startWifiActivity();
            }
        });
        settingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.startSettingsActivity();
            }
        });
        wifiLL.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (isWifiEnable) {
                    if (hasFocus) {
                        mWifiStateImg.setImageResource(R.drawable.ic_wifi_select);
                    } else {
                        mWifiStateImg.setImageResource(R.drawable.ic_wifi);
                    }
                } else {
                    if (hasFocus) {
                        mWifiStateImg.setImageResource(R.drawable.ic_wifi_disable_select);
                    } else {
                        mWifiStateImg.setImageResource(R.drawable.ic_wifi_disable_normal);
                    }
                }
            }
        });
        settingLL.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSettingsImg.setImageResource(R.drawable.ic_settings_select);
                } else {
                    mSettingsImg.setImageResource(R.drawable.ic_settings);
                }
            }
        });

    }

    /**
     * Builds the strip while mDataList is empty and passes -1, so no real page index is selected
     * until data arrives. The adapter's click handler shows the page at the clicked position, and
     * reloadIndicator keeps the adapter's list in step with mDataList.
     */
    private void initIndicator() {
        if (mMagicIndicator != null) {
            initMagicIndicator(mMagicIndicator);
            mMagicIndicator.onPageSelected(-1);
        }

        if (mIndicatorRvAdapter == null) {
            mIndicatorRvAdapter = new IndicatorRvAdapter();

            mIndicatorRvAdapter.setOnItemClickListener(new RvOnItemClickListener<IndicatorInfo>() {
                @Override
                public void onItemClick(int position, RecyclerView.ViewHolder holder, IndicatorInfo indicatorInfo) {

                    showFragment(position);
                }
            });
        }
    }

    /**
     * Hiding the strip also makes it non-focusable, so the D-pad cannot move focus onto a strip
     * that is gone.
     */
    private void setIndicatorVisible(boolean visible) {
        if (mMagicIndicator != null) {
            mMagicIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
                mMagicIndicator.setFocusable(true);
            else
                mMagicIndicator.setFocusable(false);
        }
    }

    /**
     * Creates the provider and the callback on first use, then starts a load only if none is
     * running. Both callback branches clear the flag again.
     */
    private void initLauncherLayoutData() {
        if (mPageLayoutProvider == null) {
            mPageLayoutProvider = new PageLayoutProvider();
        }
        if (mOnQueryLayoutDataCallback == null) {
            mOnQueryLayoutDataCallback = new MyOnQueryLayoutDataCallback();
        }
        if (!mIsRequestingNetworkData) {
            LogUtil.d("mIsRequestingNetworkData");
            mPageLayoutProvider.loadData(mOnQueryLayoutDataCallback);
            mIsRequestingNetworkData = true;
        }
    }

    /**
     * Adds the fragment for page 0 only when the provider has at least one page. This needs
     * mPageLayoutProvider to be set, which holds because it is called from onSuccess after a load
     * was started through it.
     */
    private void initFragments() {
        if (mFragmentHandler == null) {
            mFragmentHandler = new FragmentHandler(getSupportFragmentManager());
        }
        if(mPageLayoutProvider.getPageSize() > 0) {
            PageInfo pageInfo = mPageLayoutProvider.getPageInfo(0);
            mFragmentHandler.addFragment(new BaseFragment(pageInfo), pageInfo.getName(), R.id.fm_fragment_container, true);
        }
    }

    /**
     * Hides the fragment shown last, then looks up the fragment for the page, using the page name
     * as its tag. For example, the first call for pos 2 creates a BaseFragment for that page's
     * PageInfo; a later call for pos 2 finds it by tag, shows it again and passes in the current
     * PageInfo.
     */
    private void showFragment(int pos) {
        this.pos = pos;
        if (mFragmentHandler == null) {
            mFragmentHandler = new FragmentHandler(getSupportFragmentManager());
        }
        mFragmentHandler.hideLastFragment();
        PageInfo pageInfo = null;
        if (mPageLayoutProvider != null) {
            pageInfo = mPageLayoutProvider.getPageInfo(pos);
        }
        if (pageInfo == null) {
            return;
        }
        String tag = pageInfo.getName();
        LogUtil.d("showFragment-->pos=" + pos + ", tag=" + tag);
        BaseFragment fragment = mFragmentHandler.getFragment(tag);
        if (fragment == null) {
            BaseFragment baseFragment = new BaseFragment(pageInfo);
            mFragmentHandler.showFragment(baseFragment, tag, R.id.fm_fragment_container);
        } else {
            mFragmentHandler.showFragment(fragment);
            fragment.updatePageInfo(pageInfo);
        }
    }

    /**
     * Sets D-pad focus targets before the framework handles the key, then always hands the key to
     * super, except for the RIGHT key that is consumed. It depends on mCommonNavigator having been
     * built in onCreate. getPagerTitleView can return null when pos has no title, which is why
     * each lookup is checked for null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View fromView = getCurrentFocus();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                LogUtil.d("currentFocus = " + getCurrentFocus());
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                LogUtil.d("当前焦点 = " + fromView);

                // DOWN from the Wi-Fi or settings button goes to the current page's title instead
                // of the nearest one. The cast holds because getTitleView only creates
                // PageIndicatorView instances.
                if (fromView != null && (fromView.equals(wifiLL) || fromView.equals(settingLL))) {
                    PageIndicatorView pageIndicatorView = (PageIndicatorView) mCommonNavigator.getPagerTitleView(pos);
                    if (pageIndicatorView != null)
                        fromView.setNextFocusDownId(pageIndicatorView.getId());
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:

                // UP from anywhere below the top bar, other than the current title itself, goes to
                // the current page's title.
                if (fromView != null) {
                    if (!fromView.equals(wifiLL) && !fromView.equals(settingLL)) {
                        PageIndicatorView pageIndicatorView = (PageIndicatorView) mCommonNavigator.getPagerTitleView(pos);
                        if (!fromView.equals(pageIndicatorView) && pageIndicatorView != null)
                            fromView.setNextFocusUpId(pageIndicatorView.getId());
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                View curView = getCurrentFocus();
                // swallow RIGHT on the last page title so focus does not leave the indicator
                if (isLastTitleFocused && curView != null && (curView.toString().contains("PageIndicatorView"))) {
                    return true;
                }

                break;
            default:
                break;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * The replace is skipped while the fragment is visible, so repeated failures do not stack up
     * transactions. commitAllowingStateLoss lets this run from a broadcast or a delayed callback
     * after the activity state has been saved.
     */
    private void showNoNetworkDataFragment() {
        if (mNoNetworkFragment == null) {
            mNoNetworkFragment = new NoNetworkDataFragment();
        }
        if (!mNoNetworkFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_no_network, mNoNetworkFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Only removes the fragment when it is currently shown; otherwise nothing happens.
     */
    private void removeNoNetworkDataFragment() {
        if (mNoNetworkFragment != null && mNoNetworkFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(mNoNetworkFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows the no-network page only when the device is offline and the provider has no cached
     * etag; in every other case it starts a load. For example, online with an empty etag loads,
     * offline with a cached etag loads, and offline with an empty etag shows the no-network page.
     */
    private void preloadFragmentData() {
        Log.i(TAG, "preloadFragmentData-->");
        if (mPageLayoutProvider == null) {
            mPageLayoutProvider = new PageLayoutProvider();
        }
        LogUtil.d("mPageLayoutProvider.getPageSize() = " + mPageLayoutProvider.getPageSize());
        if (!NetworkUtils.isConnect(this) && TextUtils.isEmpty(mPageLayoutProvider.getCacheEtag())) {
            showNoNetworkDataFragment();
        } else {
            initLauncherLayoutData();
        }
    }

    /**
     * Ignored while a load is running. Otherwise it loads again only when connected, without
     * checking the cache.
     */
    private void onNetworkChange() {
        if (mIsRequestingNetworkData) {
            return;
        }
        Log.i(TAG, "onNetworkChange-->");
        if (NetworkUtils.isConnect(this)) {
            initLauncherLayoutData();
        }
    }


    /**
     * Rebuilds mDataList from the provider, so 3 pages give 3 entries, each with code and label
     * set to that page's name. Notifying the navigator makes it call getTitleView again for every
     * entry.
     */
    private void reloadIndicator() {
        mDataList.clear();
        for (int i = 0; i < mPageLayoutProvider.getPageSize(); i++) {
            PageInfo pageInfo = mPageLayoutProvider.getPageInfo(i);
            String tag = pageInfo.getName();
            IndicatorInfo indicatorInfo = new IndicatorInfo();
            indicatorInfo.setCode(tag);
            indicatorInfo.setLabel(tag);
            mDataList.add(indicatorInfo);
        }
        Log.i(TAG, "reloadIndicator-->size=" + mDataList.size());
        if (mCommonNavigator != null) {
            mCommonNavigator.notifyDataSetChanged();
        }

        if (mIndicatorRvAdapter != null) {
            mIndicatorRvAdapter.updateList(mDataList);
            mIndicatorRvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Colors the label of the selected child with the pressed text color. It casts each child to
     * IndicatorView.ItemViewHolder, so it only fits a RecyclerView that uses that holder.
     */
    private class MyRvSelectionListener extends OnChildViewHolderSelectedListener {

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            LogUtil.d("onChildViewHolderSelected-->pos=" + position + ", subpos=" + subposition);
            IndicatorView.ItemViewHolder holder = (IndicatorView.ItemViewHolder) child;
            if (holder != null) {

                if (holder.mIndicatorLabelTv != null) {
                    holder.mIndicatorLabelTv.setTextColor(getResources().getColor(R.color.indicator_text_press));
                }

            }

        }

        @Override
        public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition);
            Log.i(TAG, "onChildViewHolderSelectedAndPositioned-->pos=" + position + ", subpos=" + subposition);
        }
    }

    /**
     * Only logs focus changes; it does not change any state.
     */
    private class MyViewFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtil.d("onFocusChange-->hasFocus=" + hasFocus + ", view=" + v);
        }
    }


    /**
     * Creates a new CommonNavigator every time it is called and stores it in mCommonNavigator. Its
     * adapter reads mDataList on each call, so notifyDataSetChanged picks up the current pages.
     */
    private void initMagicIndicator(MagicIndicator magicIndicator) {
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setScrollPivotX(0.35f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                final PageIndicatorView titleView = new PageIndicatorView(context);

                // Each title gets a generated id, so onKeyDown can target it with setNextFocusUpId
                // and setNextFocusDownId.
                titleView.setId(View.generateViewId());
                titleView.setTextSize(22);
                titleView.setBackgroundColor(0xc0c0c0);
                titleView.setPadding(DimensUtils.dpiToPx(context, 25), 0, DimensUtils.dpiToPx(context, 25), 0);
                titleView.setText(mDataList.get(index).getLabel());
                titleView.setTextColor(getResources().getColorStateList(R.color.page_indicator_text_color_selector));
                titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                // The first title takes focus and starts bold; its focus listener is not attached
                // yet when requestFocus runs.
                if (index == 0) {
                    titleView.requestFocus();
                    titleView.getPaint().setFakeBoldText(true);
                }

                // The click handler does nothing; pages change when a title gains focus.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                titleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Gaining focus selects the title in the strip, shows its page and makes
                        // the text bold, so moving left or right across the titles switches pages
                        // without a click.
                        if (hasFocus) {
                            setIndicatorPosition(index);
                            showFragment(index);
                            titleView.getPaint().setFakeBoldText(true);
                        } else {
                            titleView.getPaint().setFakeBoldText(false);
                        }

                        if (index == mDataList.size() - 1) {
                            isLastTitleFocused = true;
                        } else {
                            isLastTitleFocused = false;
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws the fill color behind the selected title.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
    }

    private void setIndicatorPosition(int position) {
        if (mMagicIndicator != null) {
            mMagicIndicator.onPageSelected(position);
        }
    }

    /**
     * Uses a 24-hour format, for example 14:05. It runs at startup, on every minute tick and on
     * each time zone change.
     */
    private void updateDatetime() {
        CharSequence nowDatetime = DateFormat.format("HH:mm", Calendar.getInstance());
        mDatetimeTv.setText(nowDatetime);
    }

    /**
     * Starts as true and changes only when a Wi-Fi state broadcast reports enabled or disabled;
     * the Wi-Fi focus listener reads it to pick between the normal and disabled icons.
     */
    private boolean isWifiEnable = true;

    /**
     * Sets only the unfocused icon; the focus listener picks the focused icons.
     */
    private void updateWifiStateImg(boolean on) {
        if (on) {
            mWifiStateImg.setImageResource(R.drawable.ic_wifi);
        } else {
            mWifiStateImg.setImageResource(R.drawable.ic_wifi_disable_normal);
        }
    }


    /**
     * Both registered actions refresh the clock the same way. It is public because the public
     * static registerTimeReceiver takes it as a parameter.
     */
    public class TimeTickReceiver extends BroadcastReceiver {
        private final String TAG = "TimeTickReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                onTimeTick();
            } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                onTimeZoneChange();
            }
        }

        private void onTimeTick() {
            updateDatetime();
        }

        private void onTimeZoneChange() {
            updateDatetime();
        }
    }

    /**
     * Splits Wi-Fi state changes, which update the icon, from connectivity changes, which may
     * reload data. Any other action, such as NETWORK_STATE_CHANGED_ACTION, which the filter also
     * lets through, is ignored.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                wifiChange(intent);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                connectivityChange();
            }
        }

        /**
         * wifi监听
         *
         * @param intent
         */
        private void wifiChange(Intent intent) {

            // Defaults to WIFI_STATE_UNKNOWN. Unknown, enabling and disabling states fall into the
            // default branch and leave both the flag and the icon unchanged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    // wifi可用
                    isWifiEnable = true;
                    updateWifiStateImg(true);
                    break;

                case WifiManager.WIFI_STATE_DISABLED:
                    // wifi不可用
                    isWifiEnable = false;
                    updateWifiStateImg(false);
                    break;

                default:
                    break;
            }
        }

        /**
         * 网络状态监听
         */
        private void connectivityChange() {
            onNetworkChange();
        }

    }

    /**
     * Receives the result of each load started in initLauncherLayoutData and clears
     * mIsRequestingNetworkData in both branches, so later network changes can start a new load.
     */
    private class MyOnQueryLayoutDataCallback implements PageLayoutProvider.OnQueryDataCallback {

        /**
         * Order: remove the no-network page, show the strip, rebuild the titles, add the page 0
         * fragment, and then, 500 ms later through mHandler, select and show page 0. The flag is
         * cleared at once, before the delayed step runs.
         */
        @Override
        public void onSuccess() {
            LogUtil.d("onSuccess");
            removeNoNetworkDataFragment();
            setIndicatorVisible(true);
            reloadIndicator();
            initFragments();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setIndicatorPosition(0);
                    showFragment(0);
                }
            }, 500);

            mIsRequestingNetworkData = false;
        }

        /**
         * After 500 ms this always resets the strip to index 0. Only when no cached etag exists
         * does it also show the no-network page and hide the strip; with a cache, the current
         * content stays. The flag is cleared at once, before the delayed step runs.
         */
        @Override
        public void onFailed(int errCode, String errMsg) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setIndicatorPosition(0);
                    if (mPageLayoutProvider != null) {
                        if (TextUtils.isEmpty(mPageLayoutProvider.getCacheEtag())) {
                            LogUtil.d("请求异常");
                            showNoNetworkDataFragment();
                            setIndicatorVisible(false);
                        }
                    }
                }
            }, 500);

            mIsRequestingNetworkData = false;
        }


    }

    /**
     * Registers the receiver for Wi-Fi state, network state and connectivity actions on the given
     * context.
     */
    public void registerNetworkReceiver(Context context, NetworkStateReceiver broadcast) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(broadcast, filter);
    }

    public void unregisterNetworkReceiver(Context context, NetworkStateReceiver broadcast) {
        context.unregisterReceiver(broadcast);
    }

    /**
     * ACTION_TIME_TICK is only delivered to receivers registered at runtime, so the clock depends
     * on this registration.
     */
    public static void registerTimeReceiver(Context context, TimeTickReceiver broadcast) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(broadcast, filter);
    }

    /**
     * A null receiver is ignored, so passing null is allowed.
     */
    public static void unregisterTimeReceiver(Context context, TimeTickReceiver broadcast) {
        if (broadcast != null) {
            context.unregisterReceiver(broadcast);
        }
    }
}
