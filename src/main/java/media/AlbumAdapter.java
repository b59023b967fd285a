package media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.ctbeston.util.support.AlbumInfo;
import com.ctrip.ctbeston.util.support.ImageLoaderHelper;

import java.util.List;

import app.res.IdRes2;
import res.LayoutRes;

/**
 * The album list of the photo picker: each row shows the album's cover, its name and how many
 * photos it holds.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private final List<AlbumInfo> albums;

    public AlbumAdapter(Context context, List<AlbumInfo> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(LayoutRes.album_list_item, parent, false);
        AlbumInfo album = getItem(position);
        ((TextView) view.findViewById(IdRes2.album_name)).setText(album.displayName);
        ((TextView) view.findViewById(IdRes2.album_count)).setText(String.valueOf(album.images == null ? 0 : album.images.size()));
        ImageLoaderHelper.displayWithDefaults((ImageView) view.findViewById(IdRes2.album_cover), "file://" + album.allPath);
        return view;
    }
}
