/*
 * Shows the console's HTTP records whose URL contains the current search text. The filter only
 * stores the constraint. publishResults then calls notifyDataSetChanged, which rebuilds shown from
 * a snapshot of source before the list redraws.
 */
package ctrip.android.devtools.console.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ctrip.android.devtools.console.AppConsoleUtils;
import ctrip.flipper.appconsole.NetworkClientData;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP rows of the console: time, method, status and URL; the filter keeps the URLs that
 * contain its text.
 */
public class NetworkInfoAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<NetworkClientData> source;
    /**
     * Is the source list itself until the first notifyDataSetChanged, then a separate filtered
     * copy. After that, records added to source appear only once notify runs again.
     */
    private List<NetworkClientData> shown;
    private String text = "";

    public NetworkInfoAdapter(Context context, List<NetworkClientData> source) {
        this.context = context;
        this.source = source;
        this.shown = source;
    }

    @Override
    public void notifyDataSetChanged() {
        List<NetworkClientData> list = new ArrayList<>();
        for (NetworkClientData data : new ArrayList<>(source)) {
            if (text.isEmpty() || (data.url != null && data.url.contains(text))) {
                list.add(data);
            }
        }
        shown = list;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, and its padding and text are set
        // again on every call.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        NetworkClientData data = shown.get(position);
        view.setPadding(24, 16, 24, 16);
        view.setText(AppConsoleUtils.INSTANCE.timeFormat(data.requestTime) + "  " + data.method + " " + data.statusCode + "  " + data.url);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint resets the text to empty, which shows every record.
                text = constraint == null ? "" : constraint.toString();
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
