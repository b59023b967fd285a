package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.view.View;

/**
 * Click and long click on a list row, with the row's position and item.
 */
public interface OnRecyclerViewItemClickListener<T> {

    void onItemClick(View view, int position, T item);

    void onItemLongClick(View view, int position, T item);
}
