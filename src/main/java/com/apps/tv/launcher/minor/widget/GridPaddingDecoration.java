/*
 * Spaces RecyclerView grid items using one dimension resource. The value is read into four padding
 * fields when the decoration is built and applied to each item in getItemOffsets.
 */
package com.apps.tv.launcher.minor.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;
import com.apps.tv.launcher.minor.utils.DimensUtils;

public class GridPaddingDecoration extends RecyclerView.ItemDecoration {

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public GridPaddingDecoration() {
        // All four sides read the same grid_padding dimension, resolved to pixels once, so the
        // spacing is fixed for this decoration's lifetime.
        paddingLeft = DimensUtils.getPixel(R.dimen.grid_padding);
        paddingTop = DimensUtils.getPixel(R.dimen.grid_padding);
        paddingRight = DimensUtils.getPixel(R.dimen.grid_padding);
        paddingBottom = DimensUtils.getPixel(R.dimen.grid_padding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The top offset is forced to zero, so the gap between rows comes only from the bottom
        // offset. With 10 px padding, for example, rows sit 10 px apart while neighbouring columns
        // sit 20 px apart.
        outRect.set(paddingLeft, 0, paddingRight, paddingBottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
