/*
 * A pager title for the indicator navigator that only toggles its selected state on selection
 * changes. It does not call the base handlers, so any selection styling must come from
 * selected-state resources.
 */
package com.apps.tv.launcher.minor.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class PageIndicatorView extends SimplePagerTitleView {

    public PageIndicatorView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        this.setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        this.setSelected(false);
    }
}
