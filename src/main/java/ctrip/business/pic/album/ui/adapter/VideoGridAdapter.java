/*
 * Follows the photo grid's layout but has one listener for every cell, the record cell included.
 * The check TextView serves as the video's length label. A video without a thumbnail path has its
 * frame loaded from the video file itself. Positions are shifted by one while the record cell
 * shows.
 */
package ctrip.business.pic.album.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.util.DeviceUtil;

/**
 * The picker's video grid: the record cell first unless the config hides it, then the videos
 * with their lengths.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.GridViewHolder> {

    /**
     * The position counts the record cell, so with that cell shown, position 0 means record and
     * position 1 means the first video.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context mContext;
    private final AlbumConfig mAlbumConfig;
    private final ArrayList<VideoInfo> mVideos = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int mItemHeight;

    public VideoGridAdapter(Context context, AlbumConfig albumConfig) {
        mContext = context;
        mAlbumConfig = albumConfig;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void notifyData(ArrayList<VideoInfo> videos) {
        mVideos.clear();
        mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    public void resetItemHeight() {
        mItemHeight = 0;
    }

    private boolean hasCamera() {
        // Uses the config's video flag, not the flag that hides the photo grid's camera cell.
        return !mAlbumConfig.isHideTakeVideo();
    }

    @Override
    public int getItemCount() {
        return mVideos.size() + (hasCamera() ? 1 : 0);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_pic_select_grid_item, parent, false);
        if (mItemHeight <= 0) {
            mItemHeight = DeviceUtil.getScreenWidth() / 4;
        }
        view.getLayoutParams().height = mItemHeight;
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, int position) {
        // The listener is set before the branch, so the record cell and the video cells report
        // taps the same way, with the position read at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                }
            }
        });
        if (hasCamera() && position == 0) {
            holder.image.setImageResource(MediaToolsResourceManager.getInstance().getPicSelectTakeVideoIconResId(mContext, mAlbumConfig.getAlbumTheme()));
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.itemView.setBackgroundColor(MediaToolsResourceManager.getInstance().getPicSelectCameraBgColor(mContext));
            // Only the record cell hides the label; the video branch shows it again when a holder
            // is reused.
            holder.check.setVisibility(View.GONE);
            return;
        }
        VideoInfo videoInfo = mVideos.get(position - (hasCamera() ? 1 : 0));
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setImageDrawable(MediaToolsResourceManager.getInstance().getPicSelectListItemPlaceholder(mContext));
        // A null thumbnail path falls back to the video's own path.
        String path = videoInfo.getThumbPath() != null ? videoInfo.getThumbPath() : videoInfo.getVideoPath();
        CtripImageLoader.getInstance().displayImage(CTMediaToolsUtil.getLocalImgUrl(path), holder.image);
        // Milliseconds are cut down to whole seconds, so 125999 ms becomes 125 s, shown as "2:05".
        // Minutes are not split into hours, so 3725 s shows as "62:05".
        long seconds = videoInfo.getDuration() / 1000;
        holder.check.setVisibility(View.VISIBLE);
        // A color of 0 is fully transparent, so the length label has no circle behind it.
        holder.check.setBackgroundColor(0);
        // Locale.US keeps the digits and the colon in ASCII on every device.
        holder.check.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        GridViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic_select_grid_item_image);
            check = itemView.findViewById(R.id.pic_select_grid_item_check);
        }
    }
}
