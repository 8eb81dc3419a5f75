/*
 * Callback for a click on a list item, giving its position, the clicked view holder and a payload
 * of type T.
 */
package com.apps.tv.launcher.minor.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface RvOnItemClickListener<T> {
    void onItemClick(int position, RecyclerView.ViewHolder tagItem, T t);
}
