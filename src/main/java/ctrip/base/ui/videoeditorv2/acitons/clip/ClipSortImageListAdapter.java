/*
 * The adapter for the sort page. It shows one 60dp square ImageView per cover, with 4dp margins on
 * each side. setData copies the given list and redraws everything. move swaps two entries and
 * reports a move, so the list's order is the order shown.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The videos' covers in their order; a drag moves a cover to another place.
 */
public class ClipSortImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One cover in the sort row; only the bitmap is drawn.
     */
    public static class VideoCoverItemModel {
        public String id;
        public Bitmap bitmap;
    }

    /**
     * Package-visible so that ClipSortView.getData can return this same list in its current
     * dragged order.
     */
    final List<VideoCoverItemModel> mDataList = new ArrayList<>();

    void setData(List<VideoCoverItemModel> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps two entries and reports it as a move. Both positions must be valid indexes, or
     * Collections.swap throws.
     */
    void move(int from, int to) {
        Collections.swap(mDataList, from, to);
        notifyItemMoved(from, to);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 60dp square, with 4dp on each side, so each cover takes 68dp of the row.
        int size = DeviceUtil.getPixelFromDip(60);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.leftMargin = lp.rightMargin = DeviceUtil.getPixelFromDip(4);
        imageView.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(mDataList.get(position).bitmap);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
