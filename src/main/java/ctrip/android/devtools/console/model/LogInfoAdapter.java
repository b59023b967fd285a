/*
 * Backs the UBT list with a filtered view of a source list it does not copy. The Filter parses its
 * constraint as JSON and stores the key and topic criteria in fields. publishResults then calls
 * notifyDataSetChanged, which rebuilds the shown rows from source.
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The UBT rows of the console: time, topic and key. The filter takes {"key": text} (key contains
 * text) or {"type": [topics]} (an empty list shows every topic).
 */
public class LogInfoAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<UbtDataModel> source;
    /**
     * Starts as the source list itself. After the first notifyDataSetChanged it is a separate
     * filtered copy, so later additions to source appear only after another notify.
     */
    private List<UbtDataModel> shown;
    /**
     * Both criteria persist across filter calls: a constraint that omits "key" or "type" keeps the
     * previous value.
     */
    private String key = "";
    private final List<String> types = new ArrayList<>();

    public LogInfoAdapter(Context context, List<UbtDataModel> source) {
        this.context = context;
        this.source = source;
        this.shown = source;
    }

    @Override
    public void notifyDataSetChanged() {
        shown = select();
        super.notifyDataSetChanged();
    }

    private List<UbtDataModel> select() {
        List<UbtDataModel> list = new ArrayList<>();
        for (UbtDataModel model : new ArrayList<>(source)) {
            // Example: key "pv" keeps ubtKey "app_pv_home" and drops a null ubtKey. With types
            // [m_pv], a row must also have topic m_pv.
            boolean keyMatches = key.isEmpty() || (model.ubtKey != null && model.ubtKey.contains(key));
            if (keyMatches && (types.isEmpty() || types.contains(model.type))) {
                list.add(model);
            }
        }
        return list;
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
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        UbtDataModel model = shown.get(position);
        view.setPadding(24, 16, 24, 16);
        view.setText(AppConsoleUtils.INSTANCE.timeFormat(model.time) + "  " + model.type + "  " + model.ubtKey);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                try {
                    // A constraint that is not valid JSON throws here and leaves both criteria
                    // unchanged, yet publishResults still refreshes the list.
                    JSONObject data = new JSONObject(String.valueOf(constraint));
                    if (data.has("key")) {
                        key = data.optString("key");
                    }
                    JSONArray typeArray = data.optJSONArray("type");
                    if (typeArray != null) {
                        // A present "type" array replaces the previous topics rather than adding
                        // to them.
                        types.clear();
                        for (int i = 0; i < typeArray.length(); i++) {
                            types.add(typeArray.optString(i));
                        }
                    }
                } catch (Exception ignored) {
                }
                // Returns empty results because the criteria live in the adapter's fields; the
                // rows are recomputed in publishResults.
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
