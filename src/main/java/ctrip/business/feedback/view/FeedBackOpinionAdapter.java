/*
 * Renders a list of text options as chips in a RecyclerView and highlights at most one of them.
 * The selected index is kept in refreshPosition, with -1 meaning none. A tap does not change the
 * selection itself; it is reported through OpinionClickListener, and the caller then selects with
 * notifyItemData or clears with resetData, both of which rebind every row.
 */
package ctrip.business.feedback.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.common.R;

import java.util.List;

class FeedBackOpinionAdapter extends RecyclerView.Adapter {
    private List<String> mChoiceOptions;
    private OpinionClickListener listener;
    /**
     * Index of the highlighted row; -1 matches no position, so all rows draw unselected.
     */
    private int refreshPosition = -1;

    public FeedBackOpinionAdapter(List<String> mChoiceOptions) {
        this.mChoiceOptions = mChoiceOptions;
    }

    @Override
    public int getItemCount() {
        return mChoiceOptions == null ? 0 : mChoiceOptions.size();
    }

    /**
     * Rebinds all rows rather than just the new and old positions, so the previously selected chip
     * is redrawn unselected. Example: after notifyItemData(2), row 2 is highlighted and every
     * other row uses the plain style.
     */
    public void notifyItemData(int position) {
        refreshPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bindData(position);//点击处理
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_feedback_opinion, parent, false));
    }

    public void resetData() {
        refreshPosition = -1;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_feedback_option);
        }

        /**
         * Positions beyond the list are skipped without touching the view.
         */
        public void bindData(int position) {
            if (mChoiceOptions != null && position < mChoiceOptions.size()) {
                textView.setText(mChoiceOptions.get(position));
            } else {
                return;
            }
            // Both branches set background and text color, because recycled views may carry the
            // other style from a previous bind.
            if (position == refreshPosition) {//选中
                textView.setBackgroundResource(R.drawable.bg_btn_pub_feedback_choice_selected);
                textView.setTextColor(Color.parseColor("#0086F6"));
            } else {
                textView.setBackgroundResource(R.drawable.bg_btn_pub_feedback_choice);
                textView.setTextColor(Color.parseColor("#666666"));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the adapter too, so a listener shared by several lists can call
                        // notifyItemData on the right one.
                        listener.onOpinionClick(FeedBackOpinionAdapter.this, textView, position);
                    }
                }
            });

        }
    }

    public void setOnItemClickListener(OpinionClickListener listener) {
        this.listener = listener;
    }

    public interface OpinionClickListener {
        void onOpinionClick(FeedBackOpinionAdapter adapter, TextView view, int position);
    }
}
