/*
 * Lists image filters as thumbnails with names and marks one as selected. The selection index is
 * plain state set from outside through setSelectedPosition, and the adapter does not refresh
 * itself, so the caller must notify it after changing the selection. When a click listener has
 * been set, all rows share it, and each row's position is stored in its view tag for that listener
 * to read.
 */
package ctrip.business.pic.album.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.imageeditor.filter.FilterModel;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.LogUtil;

import java.util.List;

public class FilterItemAdapter extends RecyclerView.Adapter {

    private List<FilterModel> mFilterList;
    private Context mContext;
    public void setClickFilterListener(View.OnClickListener onClickedListener) {
        this.mOnClickFilterListener = onClickedListener;
    }

    /**
     * Starts at 0, so the first filter shows as selected until told otherwise; an index outside
     * the list marks no row.
     */
    private int mSelectedPosition  = 0;
    private View.OnClickListener mOnClickFilterListener;

    public FilterItemAdapter(Context context, List<FilterModel> list) {
        mFilterList = list;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mFilterList == null ? 0 : mFilterList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder holder1 = (FilterViewHolder) holder;
        FilterModel filterModel = mFilterList.get(position);
        // A null entry leaves the recycled row as it was last bound.
        if (filterModel == null) {
            return;
        }
        holder1.camera_filter_name.setText(filterModel.ctripName);
        LogUtil.e("dev_user", "model.getImageUrl==" + filterModel.getImageUrl());

        new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.common_pic_loading_s)
                .showImageOnLoading(R.drawable.common_pic_loading_s)
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .setScaleType(ImageView.ScaleType.FIT_XY);
        // The model's image url is used as the name of a drawable resource in the app package and
        // looked up at bind time.
        int resID = mContext.getResources().getIdentifier(filterModel.getImageUrl(), "drawable", mContext.getPackageName());
        holder1.camera_filter_image.setImageResource(resID);

        // The check mark shows only on the row whose index equals the selection.
        if (mSelectedPosition == position) {
            holder1.camera_filter_select.setVisibility(View.VISIBLE);
        } else {
            holder1.camera_filter_select.setVisibility(View.GONE);
        }
        // Rows bound before a listener is set get no tag, no click handler and no selected state
        // until they are bound again.
        if (null != mOnClickFilterListener) {
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(mOnClickFilterListener);
            holder.itemView.setSelected(mSelectedPosition == position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_filter_item, null);
        return new FilterViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView camera_filter_image;
        ImageView camera_filter_select;
        TextView camera_filter_name;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            camera_filter_image = itemView.findViewById(R.id.camera_filter_image);
            camera_filter_name = itemView.findViewById(R.id.camera_filter_name);
            camera_filter_select = itemView.findViewById(R.id.camera_filter_select);
        }
    }
}
