/*
 * Adds a fixed gap below every item in a RecyclerView list, sized from the divider_height
 * dimension, which is read once in the constructor.
 */
package com.apps.tv.launcher.minor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;

public class LinearPaddingDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    public LinearPaddingDecoration(Context context) {
        super();
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Only the bottom is set after the base call zeroes the rect. As a result the last item
        // also gets the gap, and there is none above the first item.
        outRect.bottom = dividerHeight;
    }

}
