/*
 * Backs the grid with its own copy of the photo list. When the camera cell shows, every photo sits
 * one position later. Taps go to ItemClickListener: the camera cell calls doCamera, a photo's
 * check mark calls select, and the rest of a photo cell calls open with the photo's path. Each
 * bind reads the check number from AlbumConfig, so a change in selection shows only after the
 * adapter is notified again.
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

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.foundation.util.DeviceUtil;

/**
 * The picker's photo grid: the camera cell first unless the config hides it, then the photos,
 * each with its check mark showing its place among the checked ones.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.GridViewHolder> {

    /**
     * The positions passed in are adapter positions, counting the camera cell. RecyclerView gives
     * NO_POSITION (-1) for a holder that is no longer bound.
     */
    public interface ItemClickListener {
        void open(int position, View view, String pathName);

        void select(int position, View view);

        void doCamera(int position, View view);
    }

    private final Context mContext;
    private final AlbumConfig mAlbumConfig;
    /**
     * notifyData clears this list and copies the caller's items into it, so later changes to the
     * caller's list show only after another notifyData call.
     */
    private final ArrayList<ImageInfo> mImages = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    /**
     * Cell height in pixels, shared by all cells; 0 means it is worked out again when the next
     * holder is created.
     */
    private int mItemHeight;

    public ImageGridAdapter(Context context, AlbumConfig albumConfig) {
        mContext = context;
        mAlbumConfig = albumConfig;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void notifyData(ArrayList<ImageInfo> images) {
        mImages.clear();
        mImages.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Only holders created after this call get the new height, because the height is set only in
     * onCreateViewHolder.
     */
    public void resetItemHeight() {
        mItemHeight = 0;
    }

    private boolean hasCamera() {
        return !mAlbumConfig.isHideTakePhoto();
    }

    @Override
    public int getItemCount() {
        // For example, 10 photos with the camera cell shown give 11 items; with the camera cell
        // hidden they give 10.
        return mImages.size() + (hasCamera() ? 1 : 0);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_pic_select_grid_item, parent, false);
        // Square cells: a quarter of the screen width.
        if (mItemHeight <= 0) {
            // Integer division: on a screen 1080 pixels wide each cell is 270 pixels high.
            mItemHeight = DeviceUtil.getScreenWidth() / 4;
        }
        view.getLayoutParams().height = mItemHeight;
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, int position) {
        // The camera cell returns early, so none of the photo bindings below run for it.
        if (hasCamera() && position == 0) {
            holder.image.setImageResource(MediaToolsResourceManager.getInstance().getPicSelectTakePhotoIconResId(mContext, mAlbumConfig.getAlbumTheme()));
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.itemView.setBackgroundColor(MediaToolsResourceManager.getInstance().getPicSelectCameraBgColor(mContext));
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // The position is read at tap time, not at bind time, so it stays right
                        // after items move.
                        mItemClickListener.doCamera(holder.getBindingAdapterPosition(), v);
                    }
                }
            });
            return;
        }
        // With the camera cell shown, position 1 maps to mImages[0]; without it, position 0 maps
        // to mImages[0].
        final ImageInfo imageInfo = mImages.get(position - (hasCamera() ? 1 : 0));
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder goes in before loading starts, so a recycled cell does not keep showing
        // its earlier photo while the new one loads.
        holder.image.setImageDrawable(MediaToolsResourceManager.getInstance().getPicSelectListItemPlaceholder(mContext));
        CtripImageLoader.getInstance().displayImage(CTMediaToolsUtil.getLocalImgUrl(imageInfo.allPath), holder.image);
        holder.check.setVisibility(View.VISIBLE);
        // A positive number is the photo's place in the checked order, so the third photo checked
        // shows "3". Zero or less means unchecked: the text is empty and the circle takes the
        // unselected color.
        int number = mAlbumConfig.getSelectorNumber(imageInfo);
        holder.check.setText(number > 0 ? String.valueOf(number) : "");
        holder.check.setBackgroundColor(number > 0 ? MediaToolsResourceManager.getInstance().getPicSelectSelectCircleColor(mContext)
                : MediaToolsResourceManager.getInstance().getPicSelectUnselectCircleColor(mContext));
        // The check mark has its own listener, so a tap on it selects the photo and does not open
        // it.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.select(holder.getBindingAdapterPosition(), v);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The path comes from the imageInfo captured at bind time, while the position
                    // is read at tap time.
                    mItemClickListener.open(holder.getBindingAdapterPosition(), v, imageInfo.allPath);
                }
            }
        });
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
