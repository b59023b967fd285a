/*
 * Feeds the album picker popup list, where each row shows an album's name, its count and a cover
 * taken from its first image, with colors from the media-tools resource manager. The adapter keeps
 * the list it is given, or an empty one for null, and binds rows by index. A row tap reports the
 * bound position to the OnItemClickListener, and taps before a listener is set are ignored.
 */
package ctrip.business.pic.album.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 选择相册弹出View
 *
 */
public class AlbumPopAdapter extends RecyclerView.Adapter<AlbumPopAdapter.AlbumPopViewHolder> {


    private final Context mContext;

    /**
     * Holds the caller's list itself, not a copy, so the caller's changes to it show up after the
     * next notify call.
     */
    private final LinkedList<AlbumInfo> albums;
    private OnItemClickListener mOnItemClickListener;

    public AlbumPopAdapter(Context context, LinkedList<AlbumInfo> list) {
        mContext = context;
        if (list != null) {
            albums = list;
        } else {
            albums = new LinkedList<>();
        }
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumPopViewHolder holder, final int position) {
        AlbumInfo albumInfo = albums.get(position);
        holder.mLine.setBackgroundColor(MediaToolsResourceManager.getInstance().getPicSelectPopAlbumLineColor(mContext));
        // An album with an empty display name is shown with the language text from
        // MediaToolsLanguageData.getAllPicData().
        String name = TextUtils.isEmpty(albumInfo.displayName) ?
                MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getAllPicData()) : albumInfo.displayName;
        holder.mName.setTextColor(MediaToolsResourceManager.getInstance().getPicSelectPopAlbumNameTextColor(mContext));
        holder.mName.setText(name);
        holder.mCount.setTextColor(MediaToolsResourceManager.getInstance().getPicSelectPopAlbumNumTextColor(mContext));
        // The count is shown in parentheses, so 12 becomes (12).
        holder.mCount.setText("(" + albumInfo.mCount + ")");

        ArrayList<ImageInfo> images = albumInfo.images;
        ImageInfo imageInfo;
        // An album without images gets a blank ImageInfo, so the cover code below still has an
        // object to read.
        if (images != null && images.size() > 0) {
            imageInfo = albumInfo.images.get(0);
        } else {
            imageInfo = new ImageInfo();
        }
        String path = imageInfo.allPath;
        String uri = imageInfo.uri;

        // A thumbnail path, when present, replaces allPath as the file to load; a non-empty uri,
        // checked below, takes priority over both.
        if (!StringUtil.emptyOrNull(imageInfo.thumbPath)) {
            path = imageInfo.thumbPath;
        }
        //给路径赋值, 做重用判断
        holder.mAlbumCover.setTag(imageInfo.path);
        // One light gray drawable serves for loading, empty uri and failure, so a missing cover
        // looks the same as one still loading.
        ColorDrawable emptyDrawable = new ColorDrawable(Color.parseColor("#f4f4f4"));
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(emptyDrawable);
        optionsBuilder.showImageForEmptyUri(emptyDrawable);
        optionsBuilder.showImageOnFail(emptyDrawable);
        //imageloader参数
        optionsBuilder.cacheInMemory(true).cacheOnDisk(true);
        // RGB_565 decoding, with a size of one third of the screen width in both directions
        // (360x360 on a 1080-pixel-wide screen), keeps cover bitmaps small; caching in memory and
        // on disk avoids reloading when rows are rebound.
        optionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        optionsBuilder.setFadeDuration(0);
        optionsBuilder.setStaticImage(true);
        optionsBuilder.setTapToRetryEnabled(false);
        optionsBuilder.setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3));
        if (!TextUtils.isEmpty(uri)) {
            CtripImageLoader.getInstance().displayImage(uri
                    , holder.mAlbumCover, optionsBuilder.build());
        } else {
            // Without a uri, CTMediaToolsUtil.getLocalImgUrl turns the file path into a local
            // image URL.
            CtripImageLoader.getInstance().displayImage(CTMediaToolsUtil.getLocalImgUrl(path)
                    , holder.mAlbumCover, optionsBuilder.build());
        }
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public AlbumPopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumPopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_pic_select_album_item, parent, false));
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    /**
     * Holds the row's subviews, found once per inflated row, so binding does not search the layout
     * again.
     */
    static class AlbumPopViewHolder extends RecyclerView.ViewHolder {

        ImageView mAlbumCover;
        // 相册名称
        TextView mName;
        // 相册中包含图片的数量
        TextView mCount;

        View mRoot;

        View mLine;

        public AlbumPopViewHolder(@NonNull View itemView) {
            super(itemView);
            mAlbumCover = itemView.findViewById(R.id.pop_album_pic);
            mName = itemView.findViewById(R.id.pop_album_name);
            mCount = itemView.findViewById(R.id.pop_album_count);
            mRoot = itemView.findViewById(R.id.pop_album_root);
            mLine = itemView.findViewById(R.id.pop_album_line);
        }

    }
}
