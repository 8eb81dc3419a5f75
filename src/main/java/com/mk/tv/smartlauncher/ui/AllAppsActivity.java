/*
 * Shows a full-screen grid of either installed apps or native inputs, chosen by the
 * isShowInputList intent extra. onCreate reads the extra first because later steps branch on it.
 * It then binds the back controls, sets the header label, and fills a six-column RecyclerView
 * through AppsRvAdapter. Clicking the back row or its image closes the screen, and focus changes
 * on the containers are only logged.
 */
package com.mk.tv.smartlauncher.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.adapter.AppsRvAdapter;
import com.apps.tv.launcher.minor.bean.AppInfo;
import com.apps.tv.launcher.minor.bean.NativeInputInfo;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.apps.tv.launcher.minor.bean.RowInfo;
import com.apps.tv.launcher.minor.presenters.NativeInputManager;
import com.apps.tv.launcher.minor.utils.AppsFilterUtils;
import com.mk.tv.smartlauncher.R;

import java.util.List;

public class AllAppsActivity extends Activity {

    private final String TAG = "AllAppsActivity";
    private RecyclerView mAllAppsRv;
    private ViewGroup mBackVg;
    private ImageView mBackImg;
    private boolean mIsShowInputList;
    private TextView mBackTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_apps);
        // Order matters: mIsShowInputList must be set before initData and initRvAdapter read it,
        // and initView must run before initData writes to mBackTv.
        initIntentData();
        initView();
        initData();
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
        // The extra defaults to false when absent, so a plain launch shows the app list.
        mIsShowInputList = getIntent().getBooleanExtra("isShowInputList", false);
    }

    private void initView() {
        mBackVg = findViewById(R.id.ll_back_apps);
        mBackImg = findViewById(R.id.imgbtn_back_apps);
        mBackTv = findViewById(R.id.tv_back_apps);
        // Lets the back row take D-pad focus, so a remote can reach it and trigger its click
        // listener.
        mBackVg.setFocusable(true);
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

        // Mirrors the image's focus onto the label's selected state, so a selector on the text can
        // highlight it while the image is focused.
        mBackImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mBackTv.setSelected(hasFocus);
            }
        });

        mAllAppsRv = findViewById(R.id.rv_all_apps);

        MyViewFocusChangeListener viewFocusChangeListener = new MyViewFocusChangeListener();
        findViewById(R.id.ll_all_apps).setOnFocusChangeListener(viewFocusChangeListener);
        mBackVg.setOnFocusChangeListener(viewFocusChangeListener);
        mAllAppsRv.setOnFocusChangeListener(viewFocusChangeListener);
    }

    private void initData() {
        if (mIsShowInputList) {
            mBackTv.setText("Input");
        } else {
            mBackTv.setText("Apps");
        }
    }

    private void initRvAdapter() {
        // adapter
        List<AppInfo> appInfoList = AppsFilterUtils.getAppInfoListCustom(AllAppsActivity
                .this, null);
        // Both lists are fetched before the branch below, so the app query runs even when only
        // inputs are shown.
        List<NativeInputInfo> inputList = NativeInputManager.getInstance().getInputList();

        PageInfo pageInfo = new PageInfo();
        pageInfo.setName("AllApps");
        RowInfo rowTwo = new RowInfo(pageInfo);
        rowTwo.addItems(appInfoList);

        AppsRvAdapter appsRvAdapter;
        // The same adapter class receives either list, so AppsRvAdapter is built from whichever
        // element type the extra selects.
        if (mIsShowInputList) {
            appsRvAdapter = new AppsRvAdapter(inputList);
        } else {
            appsRvAdapter = new AppsRvAdapter(appInfoList);
        }

        // Six columns: for example, 14 apps fill two full rows of six and a third row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AllAppsActivity.this, 6);
        mAllAppsRv.setLayoutManager(gridLayoutManager);
        mAllAppsRv.setAdapter(appsRvAdapter);
    }

    /**
     * Only logs focus changes for the root layout, back row and grid; it does not change the UI.
     */
    private class MyViewFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.i(TAG, "onFocusChange-->hasFocus=" + hasFocus + ", view=" + v);
        }
    }

}
