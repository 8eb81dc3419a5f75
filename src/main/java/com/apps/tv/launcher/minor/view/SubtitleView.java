/*
 * Builds a RecyclerView holder whose whole item view is a bare TextView: createVh wraps a new
 * TextView in it, and setText writes straight into that view.
 */
package com.apps.tv.launcher.minor.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SubtitleView {

    public static ViewHolder createVh(Context context) {
        return new ViewHolder(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleTv;

        public ViewHolder(Context context) {
            this(new TextView(context));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast only holds when itemView is a TextView, which the Context constructor
            // guarantees; passing any other view throws ClassCastException here.
            mTitleTv = (TextView) itemView;
        }

        public void setText(String text) {
            mTitleTv.setText(text);
        }
    }

}
