/*
 * Reads the UBT test log file on demand and shows its lines in a list, optionally keeping only the
 * lines that contain a filter string. The first read creates the adapter. Later reads hand it a
 * new line list and notify it, so the adapter holds what is shown.
 */
package com.ctrip.ubt.debug;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ctrip.ubt.mobile.R;
import com.ctrip.ubt.mobile.util.TestLogFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogFragment extends Fragment {
    private ListView logList;
    private EditText filterEdit;
    private Button clearButton, readButton;
    private Context context;
    private LogAdapter adapter;
    private List<String> logLines = new ArrayList<>();
    /**
     * False until the first read; it decides whether a read creates the adapter or updates the
     * existing one.
     */
    private boolean logLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log, container, false);
        context = getContext();
        logList = (ListView) view.findViewById(R.id.logfragment_lv_log);
        filterEdit = (EditText) view.findViewById(R.id.logfragment_et_filterlog);
        clearButton = (Button) view.findViewById(R.id.logfragment_bt_clearlog);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes an empty string to the same directory and file name that the read button
                // uses. The list is not refreshed, so it shows the old lines until the next read.
                TestLogFile.writeToSDCardFile("UBTTest", "UBTtestLogFile.txt", "", false);
            }
        });
        readButton = (Button) view.findViewById(R.id.logfragment_bt_readlog);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lines = TestLogFile.readFile("UBTTest", "UBTtestLogFile.txt");

                // Splitting on newline gives one entry per line. The result is wrapped in an
                // ArrayList so the filtered list can replace it.
                List<String> linesList = new ArrayList<String>(Arrays.asList(lines.split("\n")));

                // The filter is trimmed and matched case-sensitively with contains. Example:
                // filter "pv" keeps "pv-home" and drops "trace"; an empty or blank filter keeps
                // all lines.
                String filterStr = filterEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(filterStr)) {
                    List<String> list = new ArrayList<>();
                    for (String str : linesList) {
                        if (str != null) {
                            if (str.contains(filterStr)) {
                                list.add(str);
                            }
                        }
                    }
                    linesList = list;
                }

                if (!logLoaded) {
                    adapter = new LogAdapter(linesList);
                    logList.setAdapter(adapter);
                    logLoaded = true;
                } else {
                    if (linesList != null) {
                        adapter.lines = linesList;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        return view;
    }

    private class LogAdapter extends BaseAdapter {
        private List<String> lines;

        public LogAdapter(List<String> lines) {
            this.lines = lines;
        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public Object getItem(int i) {
            return lines.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new TextView is built for each row at text size 10, ignoring the recycled view
            // passed in.
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(10);
            textView.setText(lines.get(i));
            return textView;
        }
    }
}
