/*
 * Fragment that lists one page's rows in a vertical RecyclerView. The page comes from the
 * constructor or from updatePageInfo. onCreateView builds the adapter from whichever page is
 * stored at that moment.
 */
package com.mk.tv.smartlauncher.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.adapter.PagerRecyclerViewAdapter;
import com.apps.tv.launcher.minor.bean.PageInfo;
import com.mk.tv.smartlauncher.R;

/**
 * One home page: its rows in a vertical list.
 */
public class BaseFragment extends Fragment {

    private PageInfo mPageInfo;
    private PagerRecyclerViewAdapter mAdapter;

    /**
     * Leaves the page null, and the adapter then gets null unless updatePageInfo runs before
     * onCreateView.
     */
    public BaseFragment() {
    }

    public BaseFragment(PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rowList = (RecyclerView) inflater.inflate(R.layout.fragment_page, container, false);
        rowList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PagerRecyclerViewAdapter(mPageInfo);
        rowList.setAdapter(mAdapter);
        return rowList;
    }

    public void updatePageInfo(PageInfo pageInfo) {
        mPageInfo = pageInfo;
        // Before onCreateView there is no adapter. In that case only the field is stored, and
        // onCreateView passes it on later.
        if (mAdapter != null) {
            mAdapter.updatePageInfo(pageInfo);
        }
    }
}
