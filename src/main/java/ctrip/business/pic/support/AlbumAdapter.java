/*
 * Binds a list of albums to list rows. Each row shows the album's image count, its name and, when
 * some images are picked, a count of selected images. Rows are reused through a holder stored in
 * the view tag, so each bind must reset every field it shows. The cover comes from the album's
 * first image through the async image loader, or from a gallery thumbnail when the album has no
 * images.
 */
package ctrip.business.pic.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.LinkedList;

import app.media.FileUrls;
import res.LayoutRes;
import res.ResDrawable;
import res.ResId;

public class AlbumAdapter extends BaseAdapter {

    private Context mContext;
    private LinkedList<AlbumInfo> albums;
    /**
     * Built once in the constructor; getView builds its own options per row, with disk caching on.
     */
    DisplayImageOptions options;

    public AlbumAdapter(Context context, LinkedList<AlbumInfo> albumList) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResDrawable.common_pic_loading_s) //when load img
                .showImageForEmptyUri(ResDrawable.common_pic_loading_s) //when img url is empty
                .showImageOnFail(ResDrawable.common_pic_loading_s) //when img load failed
                .setFadeDuration(0)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .setScaleType(ImageView.ScaleType.CENTER_CROP).build();
        mContext = context;
        if (albumList != null) {
            albums = albumList;
        }
    }

    /**
     * Returns false when the file is missing or when building the File throws, for example on a
     * null path.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlbumViewHolder holder = null;
        // A fresh row inflates the layout and caches its four child views in a holder. A recycled
        // row reads that holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(LayoutRes.common_gs_itinerary_album_item, null);
            holder = new AlbumViewHolder();
            holder.cover = (ImageView) convertView.findViewById(ResId.album_cover);
            holder.name = (TextView) convertView.findViewById(ResId.album_name);
            holder.count = (TextView) convertView.findViewById(ResId.album_count);
            holder.selectHint =(TextView) convertView.findViewById(ResId.itinerary_album_select_hint);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }


        AlbumInfo album = albums.get(position);
        // The count is turned into a String because setText with an int would be read as a string
        // resource id.
        holder.count.setText(""+album.mCount);
        // Albums without a display name get a default label that stands for all photos.
        String name = TextUtils.isEmpty(album.displayName) ? "所有相片": album.displayName;
        holder.name.setText(name);


        // The hint is hidden explicitly when nothing is selected, because a recycled row may still
        // show an earlier album's hint.
        if (album.selectNumber == 0) {
            holder.selectHint.setVisibility( View.GONE );
        } else {
            holder.selectHint.setVisibility( View.VISIBLE );
            holder.selectHint.setText("已选" + album.selectNumber + "张");
        }

        // Empty albums get a thumbnail looked up by album id and skip the image loader.
        if(album.images.size()<=0){
            holder.cover.setImageBitmap(GalleryHelper.getThumbImage(mContext, album.id));
            return convertView;
        }
        ImageInfo ii = album.images.get(0);
        String path = ii.allPath;
        String uri = ii.uri;
        if(!StringUtil.emptyOrNull(ii.thumbPath) || !fileIsExists(ii.thumbPath)){
            path = ii.allPath;
        }

        holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
        // Tags the cover with the first image's path, which identifies the view's current image.
        holder.cover.setTag(ii.path);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(ResDrawable.common_pic_loading_s); //when load img
        builder.showImageForEmptyUri(ResDrawable.common_pic_loading_s);//when img url is empty
        builder.showImageOnFail(ResDrawable.common_pic_loading_s);//when img load failed
        builder.cacheInMemory(true).cacheOnDisk(true);
        builder.setBitmapConfig(Bitmap.Config.RGB_565);
        builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        builder.setFadeDuration(0);

        // Decodes the cover at a third of the screen width in both dimensions. For example, a
        // 1080-pixel screen gives 360 by 360.
        ImageResizeOptions resizeOption = new ImageResizeOptions(DeviceUtil.getScreenWidth() / 3, DeviceUtil.getScreenWidth() / 3);
        builder.setImageResizeOptions(resizeOption);

        // The cast holds because getCtripImageLoadingListener always returns a new
        // CtripImageLoadingListener. Since each call gives its own instance, setting the scale
        // type affects only this row.
        CtripImageLoadingListener listener = (CtripImageLoadingListener) AsyncImageLoaderHelper.getCtripImageLoadingListener();
        listener.setLoadingCompleteScaleType(ImageView.ScaleType.CENTER_CROP);

        // A content uri is preferred. Otherwise the file path is turned into a file URL for the
        // loader.
        if (!TextUtils.isEmpty(uri)) {
            ImageLoaderHelper.displayImage(uri, holder.cover, builder.build(), listener);
        } else {
            ImageLoaderHelper.displayImage(FileUrls.toFileUrl(path), holder.cover, builder.build(), listener);
        }
        return convertView;
    }

    class AlbumViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
        TextView selectHint;
    }
}
