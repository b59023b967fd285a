package com.ctrip.implus.kit.view.widget.swipe;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter whose rows hold a SwipeLayout (the id getSwipeLayoutResourceId gives); the item
 * manager keeps which of them are open.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public abstract int getSwipeLayoutResourceId(int position);

    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }
}
