/*
 * A RecyclerView that draws its focused child after all the others, so an enlarged focused item is
 * not covered by its neighbours.
 */
package com.apps.tv.launcher.minor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerView extends RecyclerView{
    private int mSelectedPosition;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas c) {
        // Recorded in onDraw, which runs before the children are drawn. With no focused child,
        // indexOfChild returns -1 and the drawing order is left unchanged.
        mSelectedPosition = indexOfChild(getFocusedChild());
        super.onDraw(c);
    }

    // Draws the focused child last so it stays on top of its neighbours
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (mSelectedPosition < 0) {
            return i;
        }

        // The focused index and the last index swap places: with 5 children and child 1 focused,
        // step 1 draws child 4 and step 4 draws child 1.
        if (i == childCount - 1) {
            if (mSelectedPosition <= i) {
                return mSelectedPosition;
            } else {
                return i;
            }
        }

        if (i == mSelectedPosition) {
            return childCount - 1;
        }

        return i;
    }
}
