/*
 * Supplies a RecyclerView holder for one indicator, inflated from item_indicator, whose label
 * TextView is exposed through getLabelView.
 */
package com.apps.tv.launcher.minor.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.R;

public class IndicatorView {

    public static ItemViewHolder createViewHolder(ViewGroup parent) {
        return new ItemViewHolder(parent);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mIndicatorLabelTv;

        /**
         * Inflates without attaching, so the parent only supplies the context and layout params.
         */
        public ItemViewHolder(ViewGroup parent) {
            this( LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_indicator, parent, false) );
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mIndicatorLabelTv = view.findViewById(R.id.tv_indicator_label);
        }

        /**
         * Makes the row focusable and passes focus on to the label, clearing the label's focus
         * when the row loses it.
         */
        private void initListener(View view) {
            view.setFocusable(true);
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        mIndicatorLabelTv.requestFocus();
                    } else {
                        mIndicatorLabelTv.clearFocus();
                    }
                }
            });
        }

        public TextView getLabelView() {
            return mIndicatorLabelTv;
        }
    }
}
