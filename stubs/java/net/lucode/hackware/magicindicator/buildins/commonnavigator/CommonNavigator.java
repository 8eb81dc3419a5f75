/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
 * serves. Only the members the launcher calls, written from those calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * The adapter's titles in a horizontally scrolling row, with the adapter's indicator behind the
 * selected title. Scrolling keeps the selected title at the scroll pivot (a fraction of the width).
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private CommonNavigatorAdapter mAdapter;
    private View mIndicator;
    private float mScrollPivotX = 0.5f;
    private int mSelected = -1;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * This stub only stores the adapter, so no titles appear until notifyDataSetChanged runs,
     * directly or on attaching to a MagicIndicator; the library's navigator also registers an
     * observer on the adapter, so later changes to the adapter rebuild it.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Rebuilds the titles and the indicator from the adapter.
     */
    public void notifyDataSetChanged() {
        mTitleContainer.removeAllViews();
        if (mIndicator != null) {
            mContent.removeView(mIndicator);
            mIndicator = null;
        }
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            mTitleContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        IPagerIndicator indicator = mAdapter.getIndicator(getContext());
        if (indicator instanceof View) {
            mIndicator = (View) indicator;
            mContent.addView(mIndicator, 0, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(mSelected);
    }

    /**
     * Null when there is no title at this index.
     */
    public IPagerTitleView getPagerTitleView(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    @Override
    public void onAttachToMagicIndicator() {
        notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                getPagerTitleView(i).onSelected(i, count);
            } else {
                getPagerTitleView(i).onDeselected(i, count);
            }
        }
        // titles have their sizes only after layout
        post(this::followSelected);
    }

    private void followSelected() {
        View title = mTitleContainer.getChildAt(mSelected);
        if (mIndicator != null) {
            mIndicator.setVisibility(title == null ? INVISIBLE : VISIBLE);
            if (title != null) {
                LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
                lp.width = title.getWidth();
                lp.leftMargin = title.getLeft();
                mIndicator.setLayoutParams(lp);
            }
        }
        if (title != null) {
            mScrollView.smoothScrollTo((int) (title.getLeft() + title.getWidth() / 2f - getWidth() * mScrollPivotX), 0);
        }
    }
}
