/*
 * Shows a list of strings as checkable rows and tracks which positions are chosen. The selection
 * is held as indices in a sorted set, so the listener gets the chosen strings in list order.
 * Loading new data or setting a position from outside resets the selection and does not call the
 * listener; only taps do. The view type follows the mode, so changing the mode makes the list
 * inflate rows with the matching check style.
 */
package com.ctrip.implus.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The choices of the time-zone and work-cycle dialogs. In SINGLE mode a tap selects that row
 * alone; in MULTI mode a tap adds or removes the row. Every change reports the selected items in
 * list order.
 */
public class TimeSelectAdapter extends RecyclerView.Adapter<TimeSelectAdapter.ItemHolder> {

    public enum SelectMode {
        SINGLE, MULTI
    }

    public interface SelectChangedListener {
        void onChanged(List<String> items);
    }

    /**
     * The adapter keeps its own copy of the strings, so later changes to the caller's list do not
     * reach it.
     */
    private final List<String> dataList = new ArrayList<>();
    /**
     * Indices of the checked rows. A TreeSet keeps them ascending and unique, which gives the list
     * order reported to the listener.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private SelectMode selectMode = SelectMode.SINGLE;
    private SelectChangedListener selectChangedListener;

    public void setSelectChangedListener(SelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    /**
     * Rebinds every row. Because getItemViewType returns the mode, rows are inflated again with
     * the single- or multiple-choice layout.
     */
    public void setSelectMode(SelectMode mode) {
        this.selectMode = mode;
        notifyDataSetChanged();
    }

    /**
     * A null list empties the adapter. The old selection is cleared because its indices would
     * point into the replaced data.
     */
    public void updateDataList(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets the selection to one row in either mode. An index out of range, such as -1, just clears
     * the selection.
     */
    public void setSelectedPosition(int position) {
        selected.clear();
        if (position >= 0 && position < dataList.size()) {
            selected.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Taps that arrive while the row has no adapter position, for example during a layout change,
     * are ignored.
     */
    private void onItemClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (selectMode == SelectMode.MULTI) {
            // remove returns false when the index was not selected, and the index is then added.
            // With {2} selected, tapping 0 gives {0, 2}, and tapping 2 after that gives {0}.
            if (!selected.remove(position)) {
                selected.add(position);
            }
        } else {
            // In single mode the tapped row replaces any earlier choice, and a second tap on it
            // keeps it selected.
            selected.clear();
            selected.add(position);
        }
        notifyDataSetChanged();
        // The list is built again on every tap; in multi mode it can be empty once the last
        // checked row is tapped again.
        if (selectChangedListener != null) {
            List<String> items = new ArrayList<>();
            for (int index : selected) {
                items.add(dataList.get(index));
            }
            selectChangedListener.onChanged(items);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are framework layouts whose root is a CheckedTextView, which ItemHolder
        // relies on when it casts its view.
        int layout = selectMode == SelectMode.MULTI ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice;
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.text.setText(dataList.get(position));
        holder.text.setChecked(selected.contains(position));
        // The position is read at click time rather than captured at bind time, because the holder
        // can move before it is tapped.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the mode as the view type stops holders inflated in one mode from being reused in
        // the other.
        return selectMode.ordinal();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        ItemHolder(View itemView) {
            super(itemView);
            // The whole row view is the CheckedTextView, so no lookup is needed.
            text = (CheckedTextView) itemView;
        }
    }
}
