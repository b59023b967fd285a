/*
 * Lists question items as single clickable titles. `setItems` replaces the contents and redraws
 * everything. A tap on a title is passed to an optional listener together with the title view, the
 * bound position and the item.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.implus.kit.ImplusResources;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;
import com.ctrip.implus.lib.model.QuestionItemModel;

import java.util.ArrayList;
import java.util.List;

public class QAMesageListAdapter extends RecyclerView.Adapter<QAMesageListAdapter.QAMessageViewHolder> {

    private Context context;
    /**
     * The adapter's own copy of the items. `getItemCount` reads its size.
     */
    private List<QuestionItemModel> items;

    private OnRecyclerViewItemClickListener<QuestionItemModel> itemClickListener;

    public QAMesageListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<QuestionItemModel>();
    }

    /**
     * Copies the entries into the internal list, then rebinds every row.
     */
    public void setItems(List<QuestionItemModel> qaMessageItems) {
        items.clear();
        items.addAll(qaMessageItems);
        notifyDataSetChanged();
    }

    /**
     * When no listener is set, or it is set to null, taps do nothing.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener<QuestionItemModel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public QAMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the view to the parent
        // itself.
        View itemView = LayoutInflater.from(context)
                                      .inflate(ImplusResources.layout.implus_recycle_item_qa_message,
                                              parent,
                                              false);
        QAMessageViewHolder holder = new QAMessageViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QAMessageViewHolder holder, final int position) {
        // The item and the position are captured at bind time for the click handler below.
        final QuestionItemModel data = items.get(position);
        holder.titleText.setText(data.getQuestionStr());
        // Only the title text view takes clicks, not the whole row.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.titleText, position, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds only the title view, found once per holder.
     */
    static class QAMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        QAMessageViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) FindViewUtils.findView(itemView, ImplusResources.id.tv_title);
        }
    }
}
