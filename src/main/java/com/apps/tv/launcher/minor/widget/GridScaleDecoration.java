/*
 * Turns each laid-out grid item into a focusable view that animates when its focus changes.
 * getItemOffsets attaches one shared listener to every item it sees. That listener calls the
 * helper's zoomOut when focus is gained and zoomIn when it is lost. Since there is a single
 * ZoomHelper, all items share its cached animations.
 */
package com.apps.tv.launcher.minor.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.view.ZoomHelper;

public class GridScaleDecoration extends RecyclerView.ItemDecoration {

    private ZoomHelper mZoomHelper;
    private DecorationFocusListener mFocusListener;

    public GridScaleDecoration() {
        this.mZoomHelper = new ZoomHelper();
        this.mFocusListener = new DecorationFocusListener();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // This runs on every offset query, so recycled or rebound items are set up again each
        // time. The offsets themselves stay at the zero rect left by the base call.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Replaces any focus listener the adapter may have set on the item view, because a view
        // holds only one OnFocusChangeListener.
        view.setOnFocusChangeListener(mFocusListener);
    }


    public class DecorationFocusListener implements View.OnFocusChangeListener {

        public DecorationFocusListener() {

        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                mZoomHelper.zoomOut(view);
            } else {
                mZoomHelper.zoomIn(view);
            }
        }
    }

}
