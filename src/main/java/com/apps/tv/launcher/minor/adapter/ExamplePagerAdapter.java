/*
 * Pages a list of strings in a ViewPager, building a centred black TextView for each page and
 * removing it when the pager destroys that page. The TextView itself serves as the page key, and
 * getItemPosition looks up its text in the list, so after a data change pages are kept, moved or
 * dropped by matching strings.
 */
package com.apps.tv.launcher.minor.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter {

    /**
     * Held by reference, so edits to the caller's list show after notifyDataSetChanged.
     */
    private List<String> mDataList;

    public ExamplePagerAdapter(List<String> datas) {
        mDataList = datas;
    }


    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView textView = new TextView(container.getContext());
        textView.setText(mDataList.get(position));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24.0f);
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * If the list changes from A, B to B, the page showing B returns 0 and the page showing A
     * returns POSITION_NONE and is destroyed; with duplicate strings indexOf picks the first
     * match.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        TextView textView = (TextView) object;
        String str = textView.getText().toString();
        int index = mDataList.indexOf(str);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position);

    }
}
