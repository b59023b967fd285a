/*
 * The adapter for one clip item's frame strip. Each frame is a CENTER_CROP ImageView one
 * dimen-defined frame wide and as tall as the row. setDataList copies the given frames into the
 * adapter's own list but does not notify, so the owner must call a notify method after it. Each
 * tap reports the frame, the owning ClipItemView and a playing flag, which is always false here.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.FrameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of a strip, one frame width each; a tap on a frame selects the strip's clip item.
 */
public class ClipFrameListAdapter extends RecyclerView.Adapter<ClipFrameListAdapter.FrameViewHolder> {

    /**
     * Receives the tapped frame, the clip item that owns the strip, and whether playback is
     * running (always false from this adapter).
     */
    public interface OnItemClickListener {
        void onItemClick(FrameItem item, ClipItemView clipItemView, boolean isPlaying);
    }

    /**
     * Passed back with each tap so the listener knows which video's strip was tapped.
     */
    private final ClipItemView mClipItemView;
    /**
     * The adapter's own copy, so later changes to the caller's list do not change the rows until
     * setDataList is called again.
     */
    private final List<FrameItem> mDataList = new ArrayList<>();
    private OnItemClickListener mListener;

    public ClipFrameListAdapter(ClipItemView clipItemView) {
        mClipItemView = clipItemView;
    }

    public void setDataList(List<FrameItem> list) {
        // Passing this adapter's own list leaves it unchanged. Without the check, clear() would
        // empty the list before addAll copied from it, leaving zero frames.
        if (list != mDataList) {
            mDataList.clear();
            if (list != null) {
                mDataList.addAll(list);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every frame has the same width from one dimen, so the strip width equals frame count ×
        // frame width.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width = parent.getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FrameViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        final FrameItem item = mDataList.get(position);
        ((ImageView) holder.itemView).setImageBitmap(item.bitmap);
        // The click listener is set again on each bind, so a reused holder reports the item now
        // bound to it.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item, mClipItemView, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds a bare ImageView; onBindViewHolder casts itemView back to ImageView.
     */
    static class FrameViewHolder extends RecyclerView.ViewHolder {
        FrameViewHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
