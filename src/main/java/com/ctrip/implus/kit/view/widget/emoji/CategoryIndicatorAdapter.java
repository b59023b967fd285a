/*
 * Binds a list of CategoryIndicatorModel to square icon cells built in code. The adapter itself
 * never changes selection: clicks and long clicks go to an optional OnClickItemListener with the
 * position and the whole list. That listener is expected to flip isSelected and then notify the
 * adapter.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The emoji panel's category row: one icon per category, the selected one highlighted.
 */
public class CategoryIndicatorAdapter extends RecyclerView.Adapter<CategoryIndicatorAdapter.Holder> {
    private final Context context;
    /**
     * The caller's list is held, not copied, so changes to it show after a notify call.
     */
    private final List<CategoryIndicatorModel> data;
    private OnClickItemListener onClickItemListener;

    public CategoryIndicatorAdapter(Context context, List<CategoryIndicatorModel> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        // Converts 40 dp to pixels. At a density of 3.0 the cell is 120 px square, with padding
        // 120 / 5 = 24 px on each side, which leaves 72 px for the icon.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        int padding = size / 5;
        icon.setPadding(padding, padding, padding, padding);
        return new Holder(icon);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CategoryIndicatorModel model = data.get(position);
        ImageView icon = (ImageView) holder.itemView;
        icon.setImageDrawable(model.icon);
        icon.setBackgroundColor(model.isSelected ? 0xFFE5E5E5 : 0x00000000);
        // getAdapterPosition is read at click time, so the listener gets the row's current index
        // even after items move. It can be -1 (NO_POSITION) while the adapter is updating.
        icon.setOnClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onItemClick(v, holder.getAdapterPosition(), data);
            }
        });
        icon.setOnLongClickListener(v -> {
            if (onClickItemListener != null) {
                onClickItemListener.onItemLongClick(v, holder.getAdapterPosition(), data);
            }
            // Returning true consumes the long click even when no listener is set, so no plain
            // click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<CategoryIndicatorModel> data);

        void onItemLongClick(View view, int position, List<CategoryIndicatorModel> data);
    }
}
