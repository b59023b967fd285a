/*
 * Shows predicted questions as padded text rows and passes each tap's position and item to a
 * listener. updateData replaces the whole list and redraws every row.
 */
package com.ctrip.implus.kit.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.lib.model.InputPrediction;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions suggested while typing (relative questions, or fast replies that match); a tap
 * sends one.
 */
public class InputPredictionListAdapter extends RecyclerView.Adapter<InputPredictionListAdapter.Holder> {
    private final boolean isQuestionSimilar;
    private final List<InputPrediction> data = new ArrayList<>();
    private OnPredictionClickListener itemClickListener;

    public InputPredictionListAdapter(boolean isQuestionSimilar) {
        this.isQuestionSimilar = isQuestionSimilar;
    }

    public void setItemClickListener(OnPredictionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateData(List<InputPrediction> list) {
        data.clear();
        // list must not be null, because addAll(null) throws NullPointerException; an empty list
        // clears the rows.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 12 dp turned into pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final InputPrediction bean = data.get(position);
        ((TextView) holder.itemView).setText(bean.getQuestion());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time, so it reflects moves since binding and can be
                // NO_POSITION (-1) for a holder being removed; bean is the item captured when the
                // row was bound.
                itemClickListener.onClick(holder.getAdapterPosition(), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    public interface OnPredictionClickListener {
        void onClick(int position, InputPrediction bean);
    }
}
