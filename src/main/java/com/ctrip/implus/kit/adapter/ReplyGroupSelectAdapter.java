/*
 * Shows groups as single-choice rows followed by one extra row that asks to add a group. The
 * selection is a single position, where -1 means none. Tapping a group row moves the selection,
 * redraws every row and passes the listener a one-element list holding that group. Tapping the
 * extra row only calls the placeholder listener.
 */
package com.ctrip.implus.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The groups a fast reply can move to, one of them selected, with a last row that adds a group.
 */
public class ReplyGroupSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Positions below dataList.size() are groups; the one position equal to the size is the add
     * row.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_PLACE_HOLDER = 1;

    public interface SelectChangedListener {
        void onChanged(List<FastReplyGroup> groups);
    }

    public interface PlaceHolderClickListener {
        void onClick();
    }

    private final List<FastReplyGroup> dataList = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is checked until a tap or updateSelectedPosition.
     */
    private int selectedPosition = -1;
    private SelectChangedListener selectChangedListener;
    private PlaceHolderClickListener placeHolderClickListener;

    public void setSelectChangedListener(SelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    public void setPlaceHolderClickListener(PlaceHolderClickListener listener) {
        this.placeHolderClickListener = listener;
    }

    /**
     * No range check: a position outside the groups simply leaves every row unchecked.
     */
    public void updateSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * selectedPosition is left untouched, so it keeps pointing at the same index even when a
     * different group now sits there.
     */
    public void updateDataList(List<FastReplyGroup> groups) {
        dataList.clear();
        if (groups != null) {
            dataList.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < dataList.size() ? TYPE_GROUP : TYPE_PLACE_HOLDER;
    }

    @Override
    public int getItemCount() {
        // One extra row for the add entry, so an empty list still shows one row.
        return dataList.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The casts in onBindViewHolder rely on these platform layouts: the single-choice row's
        // root is a CheckedTextView, the plain row's a TextView.
        int layout = viewType == TYPE_GROUP ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PLACE_HOLDER) {
            ((TextView) holder.itemView).setText(I18nStringResolver.getInstance()
                    .getI18nString(holder.itemView.getContext(), R.string.key_implus_add_group));
            holder.itemView.setOnClickListener(v -> {
                if (placeHolderClickListener != null) {
                    placeHolderClickListener.onClick();
                }
            });
            return;
        }
        CheckedTextView text = (CheckedTextView) holder.itemView;
        text.setText(dataList.get(position).getName());
        text.setChecked(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // A tap can arrive after the row has been removed; using -1 as an index would throw,
            // so the tap is ignored.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Position is read at tap time rather than at bind time, so the selection follows rows
            // that have moved.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (selectChangedListener != null) {
                // The listener receives an immutable single-element list holding the newly
                // selected group.
                selectChangedListener.onChanged(Collections.singletonList(dataList.get(selectedPosition)));
            }
        });
    }
}
