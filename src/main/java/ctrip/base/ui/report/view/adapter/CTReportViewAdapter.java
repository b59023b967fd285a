/*
 * Shows report models as a list of name rows in a RecyclerView and passes taps back to one
 * listener. setData copies the given models into the adapter's own list. onCreateViewHolder
 * inflates one row layout per item. onBindViewHolder fills each row's name and sends a tap on it
 * to the listener along with the bound model.
 */
package ctrip.base.ui.report.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.report.model.CTReportModel;

import java.util.ArrayList;

/**
 * @Description: 报表模型列表Adapter
 */
public class CTReportViewAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own copy of the models. It is never null, so a null passed to setData just
     * leaves it empty.
     */
    private ArrayList<CTReportModel> reportModels = new ArrayList<>();

    @Override
    public int getItemCount() {
        return reportModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CTReportModel model = reportModels.get(position);
        // This cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.reportNameTv.setText(model.getReportName());
        itemViewHolder.reportNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // gets the click. With no listener set, the tap is ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(model);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int layoutID = R.layout.common_report_view_item;
        View view = layoutInflater.inflate(layoutID, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Replaces the contents rather than keeping the caller's list. It does not notify the
     * RecyclerView, so callers must do that after it returns.
     */
    public void setData(ArrayList<CTReportModel> reportModels) {
        this.reportModels.clear();
        if (reportModels != null) {
            this.reportModels.addAll(reportModels);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView reportNameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            reportNameTv = itemView.findViewById(R.id.common_report_item_name_tv);
        }
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CTReportModel model);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
