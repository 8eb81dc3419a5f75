/*
 * Shows a row of indicator labels and forwards taps to a listener. updateList refills the list,
 * and onBindViewHolder sets each label and attaches a click handler that passes the position,
 * holder and IndicatorInfo to the listener when one is set.
 */
package com.apps.tv.launcher.minor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.tv.launcher.minor.bean.IndicatorInfo;
import com.apps.tv.launcher.minor.utils.LogUtil;
import com.apps.tv.launcher.minor.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class IndicatorRvAdapter extends RecyclerView.Adapter<IndicatorView.ItemViewHolder> {

    private final String TAG = "IndicatorRvAdapter";
    private List<IndicatorInfo> mList = new ArrayList<>();

    /**
     * Clears before copying, so a null argument empties the list; no notify call is made here.
     */
    public void updateList(List<IndicatorInfo> indicatorInfos) {
        mList.clear();
        if (indicatorInfos != null) {
            mList.addAll(indicatorInfos);
        }
    }

    @Override
    public IndicatorView.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return IndicatorView.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull IndicatorView.ItemViewHolder holder, int position) {
        IndicatorInfo rowInfo = mList.get(position);
        holder.mIndicatorLabelTv.setText(rowInfo.getLabel());
        // The handler captures position and the info object at bind time, so a click reports the
        // values from this holder's latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    LogUtil.d("click indicator -- " + position);
                    mOnItemClickListener.onItemClick(position, holder, rowInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * While this is null, clicks are ignored and nothing is logged.
     */
    private RvOnItemClickListener<IndicatorInfo> mOnItemClickListener;

    public void setOnItemClickListener(RvOnItemClickListener<IndicatorInfo> itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

}
