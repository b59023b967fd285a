/*
 * Keeps a list adapter's context, its rows and a three-argument click listener, which subclasses
 * bind and call. setData swaps the whole list and redraws every row. getItemCount treats a null
 * list as empty. The getM getters return the same fields as getData and getItemClickListener.
 */
package com.ctrip.ctbeston.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Base of the list adapters: the context, the rows and a click listener that gets the position,
 * the row's item and a third int.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected List<T> mData = new ArrayList<>();
    /**
     * Subclasses call it with the position, the item and an extra int; CashierTypeAdapter always
     * passes 0 as that int.
     */
    protected Function3<Integer, T, Integer, Unit> mItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getMContext() {
        return mContext;
    }

    public List<T> getMData() {
        return mData;
    }

    public Function3<Integer, T, Integer, Unit> getMItemClickListener() {
        return mItemClickListener;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // Keeps the given list itself, not a copy, so later changes to it show on the next redraw;
        // null is accepted and counts as no rows.
        mData = data;
        notifyDataSetChanged();
    }

    public Function3<Integer, T, Integer, Unit> getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(Function3<Integer, T, Integer, Unit> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
