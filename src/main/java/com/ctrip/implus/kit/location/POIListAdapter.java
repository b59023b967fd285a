/*
 * Backs a RecyclerView list of POIInfo rows in which at most one entry is marked selected. setData
 * or clearData replaces the list; setData picks the selection by index and can fire the click
 * listener, while updateSelection sets it directly. Each row shows a check icon when its item
 * equals currentSelected. Row taps reach the POIClickListener with triggered false, while setData
 * passes its triggerClick flag.
 */
package com.ctrip.implus.kit.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;

import java.util.ArrayList;
import java.util.List;

public class POIListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<POIInfo> poiListInfos;
    /**
     * Public, and matched with equals when binding, so an item equal to it in a new list shows as
     * selected.
     */
    public POIInfo currentSelected;
    private POIClickListener poiClickListener;

    public POIListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clearData() {
        poiListInfos = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<POIInfo> getData() {
        return poiListInfos;
    }

    @Override
    public int getItemCount() {
        // The list stays null until setData or clearData runs, and counts as zero rows until then.
        return poiListInfos == null ? 0 : poiListInfos.size();
    }

    @Override
    public POIListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.implus_recycle_item_location_poi, parent, false);
        return new POIListViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The selection test uses POIInfo.equals, so a different object that equals
        // currentSelected still shows the check icon.
        POIInfo poiInfo = poiListInfos.get(position);
        ((POIListViewHolder) holder).onBind(poiInfo, poiInfo.equals(currentSelected), poiClickListener);
    }

    public void setData(List<POIInfo> poiList, int currentPosition, boolean notifyData, boolean triggerClick) {
        // A null list becomes empty. An index outside the list clears the selection: with 3 items,
        // 2 selects the last one, while 3 or -1 selects none.
        poiListInfos = poiList == null ? new ArrayList<>() : poiList;
        if (currentPosition >= 0 && currentPosition < poiListInfos.size()) {
            this.currentSelected = poiListInfos.get(currentPosition);
        } else {
            currentSelected = null;
        }
        // The list is never null after the line above, so only notifyData decides whether the rows
        // refresh.
        if (notifyData && poiListInfos != null) {
            notifyDataSetChanged();
        }
        // The listener receives the new selection, which is null when the index was out of range,
        // with triggered true.
        if (triggerClick) {
            poiClickListener.onClick(currentSelected, triggerClick);
        }
    }

    public void setPoiClickListener(POIClickListener listener) {
        poiClickListener = listener;
    }

    /**
     * Redraws every row, so the previous row hides its check icon and the new one shows it.
     */
    public void updateSelection(POIInfo selected) {
        this.currentSelected = selected;
        notifyDataSetChanged();
    }

    public interface POIClickListener {
        /**
         * triggered is true when the call comes from setData and false for a tap on a row.
         */
        void onClick(POIInfo data, boolean triggered);
    }

    static class POIListViewHolder extends RecyclerView.ViewHolder {

        private TextView poiName;
        private TextView poiDetail;
        private ImageView poiSelected;

        public POIListViewHolder(@NonNull View itemView) {
            super(itemView);
            poiName = itemView.findViewById(R.id.poi_name);
            poiDetail = itemView.findViewById(R.id.poi_detail);
            poiSelected = itemView.findViewById(R.id.poi_select);
        }

        public void onBind(POIInfo itemData, boolean selected, POIClickListener listener) {
            poiName.setText(itemData.title);
            // A null or empty subtitle hides the detail line; visibility is set on both paths
            // because holders are reused across items.
            if (TextUtils.isEmpty(itemData.subTitle)) {
                poiDetail.setVisibility(View.GONE);
            } else {
                poiDetail.setText(itemData.subTitle);
                poiDetail.setVisibility(View.VISIBLE);
            }
            if (selected) {
                poiSelected.setVisibility(View.VISIBLE);
            } else {
                poiSelected.setVisibility(View.GONE);
            }
            // A new listener on each bind captures this row's item, so a recycled holder reports
            // the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(itemData, false);
                    }
                }
            });
        }
    }
}
