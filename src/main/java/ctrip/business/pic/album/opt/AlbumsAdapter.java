/*
 * Binds one row of an album cursor to a list item: newView inflates the item layout, and bindView
 * turns the row into an Album, fills in its name and count, shows a per-folder selected-count hint
 * and loads the cover image asynchronously. The hint reads a map from folder path to count,
 * supplied through setSelectorNums and keyed by the directory part of each album's cover path.
 */
package ctrip.business.pic.album.opt;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.support.AsyncImageLoaderHelper;
import ctrip.business.pic.support.CtripImageLoadingListener;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

import res.LayoutRes;
import res.ResDrawable;
import res.ResId;

import app.media.FileUrls;

public class AlbumsAdapter extends CursorAdapter {
    private Context mContext;
    /**
     * Maps a folder path to how many items are selected in it; null until setSelectorNums is
     * called, and while it is null bindView leaves the hint's visibility as it was.
     */
    private Map<String, Integer> selectorNums;

    public AlbumsAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        ImageView imageView = (ImageView) view.findViewById(ResId.album_cover);
        TextView nameView = (TextView) view.findViewById(ResId.album_name);
        TextView countView = (TextView) view.findViewById(ResId.album_count);
        TextView selectHintView = (TextView) view.findViewById(ResId.itinerary_album_select_hint);
        if (album != null) {
            countView.setText("" + album.getCount());
            nameView.setText("" + album.getDisplayName());
            String coverPath = album.getCoverPath();
            // Cuts the cover path at its last slash to get the folder key:
            // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". The path must be non-null
            // and contain a slash, or substring throws.
            String folderPath = coverPath.substring(0, coverPath.lastIndexOf("/"));
            Map<String, Integer> map = this.selectorNums;
            if (map != null) {
                // The hint is hidden when the folder has no entry, its count is 0, or the album id
                // is 0; only an album with a nonzero id and a nonzero count shows it.
                if (!map.containsKey(folderPath) || this.selectorNums.get(folderPath).intValue() == 0 || album.getId() == 0) {
                    selectHintView.setVisibility(View.GONE);
                } else {
                    selectHintView.setVisibility(View.VISIBLE);
                    selectHintView.setText("\u5df2\u9009" + String.valueOf(this.selectorNums.get(folderPath)) + "\u5f20");
                }
            }
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            int loadingDrawable = ResDrawable.common_pic_loading_s;
            builder.showImageOnLoading(loadingDrawable);
            builder.showImageForEmptyUri(loadingDrawable);
            builder.showImageOnFail(loadingDrawable);
            builder.cacheInMemory(true).cacheOnDisk(true);
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory used by each
            // cover and drops the alpha channel.
            builder.setBitmapConfig(Bitmap.Config.RGB_565);
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
            builder.setScaleType(scaleType);
            builder.setFadeDuration(0);
            // Decodes covers into a square a third of the screen width, for example 360 by 360 on
            // a screen 1080 pixels wide.
            builder.setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3));
            CtripImageLoadingListener ctripImageLoadingListener = (CtripImageLoadingListener) AsyncImageLoaderHelper.getCtripImageLoadingListener();
            // Makes the scale type applied after loading match the CENTER_CROP set on the options.
            ctripImageLoadingListener.setLoadingCompleteScaleType(scaleType);
            ImageLoaderHelper.displayImage(FileUrls.toFileUrl(album.getCoverPath()), imageView, builder.build(), ctripImageLoadingListener);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(LayoutRes.common_gs_itinerary_album_item, viewGroup, false);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    public void setSelectorNums(Map<String, Integer> map) {
        this.selectorNums = map;
    }

    public AlbumsAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.mContext = context;
    }
}
