/*
 * Adapts a list of strings to ListView rows, one padded TextView per string. The item position
 * serves as the row id and as the index into titles.
 */
package ctrip.android.devtools.console.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of plain titles, one row each.
 */
public class SimpleListInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> titles;

    public SimpleListInfoAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing a recycled TextView and replacing its text means scrolling does not create a new
        // view for every row.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(24, 28, 24, 28);
        view.setText(titles.get(position));
        return view;
    }
}
