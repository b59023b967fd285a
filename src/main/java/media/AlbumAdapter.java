/*
 * Backs a list view with the given album list, one TextView row per album, and reads the list
 * live, so changes to it show after the adapter is notified.
 */
package media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ctrip.ctbeston.util.support.AlbumInfo;

import java.util.List;

/**
 * One row per album: its name and how many photos it holds.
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
        // Ids are positions, so an id points to a different album once the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; any other view is dropped and a new
        // TextView is built.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AlbumInfo album = albums.get(position);
        // An album with null images shows a count of 0 instead of failing; for example, 12 photos
        // in Camera reads "Camera (12)".
        int count = album.images == null ? 0 : album.images.size();
        row.setText(album.displayName + " (" + count + ")");
        // The padding is in pixels, so it looks smaller on denser screens.
        row.setPadding(32, 32, 32, 32);
        return row;
    }
}
