/*
 * Keeps its own copy of the media list and binds each entry to a grid cell, taking the selection
 * number from the selection manager. Data is replaced whole through setDataAndNotify or added a
 * page at a time through appendDataAndNotify. A no-more flag is kept here for the code that pages
 * the data. A check tap changes the manager and then rebinds every cell, and a cell tap hands the
 * current position to the OnEventListener. Cell height is worked out once from the parent's width
 * and the span count, and stays until resetItemHeight clears it.
 */
package ctrip.base.ui.mediatools.selector.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.selector.SelectedMediaInfoListManager;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;
import ctrip.business.imageloader.CtripImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of one selector page: a square thumbnail per media, its place in the selection and,
 * for a video, its length. Tapping the corner selects or deselects, tapping the picture opens it.
 */
class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ItemHolder> {

    /**
     * Implemented by the grid's owner: it receives cell taps and supplies the album name stamped
     * on an item when it is picked.
     */
    interface OnEventListener {
        void onItemClick(int pos, CTMediaSelectorMediaInfo mediaInfo);

        String getCurrentAlbum();
    }

    private final int mSpanCount;
    private final boolean mHideCheckBox;
    private final SelectedMediaInfoListManager mSelectedManager;
    private final OnEventListener mListener;
    /**
     * The setters copy elements into this list, so later changes to the caller's list do not show
     * here; getDataList hands out this live list, so a caller that changes it must notify the
     * adapter itself.
     */
    private final List<CTMediaSelectorMediaInfo> mDataList = new ArrayList<>();
    private boolean mIsNoMore;
    /**
     * Cell height in pixels; 0 means it has not been measured yet.
     */
    private int mItemHeight;

    MediaListAdapter(int spanCount, boolean hideCheckBox, SelectedMediaInfoListManager selectedManager, OnEventListener listener) {
        mSpanCount = spanCount;
        mHideCheckBox = hideCheckBox;
        mSelectedManager = selectedManager;
        mListener = listener;
    }

    List<CTMediaSelectorMediaInfo> getDataList() {
        return mDataList;
    }

    void setDataAndNotify(List<CTMediaSelectorMediaInfo> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    void appendDataAndNotify(List<CTMediaSelectorMediaInfo> list) {
        int start = mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    void setIsNoMore(boolean isNoMore) {
        mIsNoMore = isNoMore;
    }

    boolean isNoMore() {
        return mIsNoMore;
    }

    void resetItemHeight() {
        mItemHeight = 0;
    }

    /**
     * Rebinds only the last row, which may be partial; mSpanCount must be positive for the modulo.
     * With 4 spans and 10 items, 10 % 4 = 2, so start = 8 and items 8–9 are rebound; with 12 items
     * the remainder is 0, so the full row 8–11 is rebound.
     */
    void notifyLastRow() {
        int size = mDataList.size();
        if (size > 0) {
            int start = Math.max(0, size - (size % mSpanCount == 0 ? mSpanCount : size % mSpanCount));
            notifyItemRangeChanged(start, size - start);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_media_tools_selector_list_item, parent, false);
        // Measured at the first holder created while the parent has a width. Before layout the
        // width is 0, so those cells keep the layout's own height. A 1080 px parent with 4 spans
        // gives 270 px cells.
        if (mItemHeight <= 0 && parent.getWidth() > 0) {
            mItemHeight = parent.getWidth() / mSpanCount;
        }
        if (mItemHeight > 0) {
            view.getLayoutParams().height = mItemHeight;
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final CTMediaSelectorMediaInfo mediaInfo = mDataList.get(position);
        CtripImageLoader.getInstance().displayImage("file://" + mediaInfo.getOriginalFilePath(), holder.image);
        if (mediaInfo instanceof CTMediaSelectorVideoInfo) {
            // Duration is in milliseconds and is rounded to whole seconds: 65 400 ms becomes 65 s
            // and reads 01:05. Minutes are not folded into hours, so 3 700 s reads 61:40.
            long seconds = Math.round(((CTMediaSelectorVideoInfo) mediaInfo).getDuration() / 1000f);
            holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        // A non-null display number marks the item as selected. With null, or with no manager, the
        // check shows empty and unselected.
        String num = mSelectedManager == null ? null : mSelectedManager.getDisplayNum(mediaInfo);
        holder.check.setText(num == null ? "" : num);
        holder.check.setSelected(num != null);
        holder.check.setVisibility(mHideCheckBox ? View.GONE : View.VISIBLE);
        // The position is read when the tap happens, not at bind time, because items may have
        // moved since binding.
        holder.check.setOnClickListener(v -> onCheckClick(v, holder.getBindingAdapterPosition(), mediaInfo));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onItemClick(pos, mediaInfo);
            }
        });
    }

    /**
     * Removes a picked item or adds an unpicked one. Before an add, the item is stamped with its
     * grid position and the current album. A failed add shows the manager's message for the code,
     * if it has one, and returns without rebinding.
     */
    private void onCheckClick(View v, int position, CTMediaSelectorMediaInfo mediaInfo) {
        if (mSelectedManager == null) {
            return;
        }
        if (mSelectedManager.isContains(mediaInfo)) {
            mSelectedManager.removeItem(mediaInfo);
        } else {
            // Where it was picked, for the selection trace.
            mediaInfo.setIndex(position);
            mediaInfo.setCurrentAlbum(mListener == null ? null : mListener.getCurrentAlbum());
            int code = mSelectedManager.addItem(mediaInfo);
            if (code != SelectedMediaInfoListManager.ADD_SUCCESS) {
                String toast = mSelectedManager.getToastByErrorCode(code);
                if (toast != null) {
                    Toast.makeText(v.getContext(), toast, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // Every number after the changed item moves, so all items are bound again.
        notifyDataSetChanged();
    }

    /**
     * Looks up the three child views once for each inflated cell, so binding does no view
     * searches.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;
        final TextView duration;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.media_list_item_image);
            check = itemView.findViewById(R.id.media_list_item_check);
            duration = itemView.findViewById(R.id.media_list_item_duration);
        }
    }
}
