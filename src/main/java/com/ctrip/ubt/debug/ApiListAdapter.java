/*
 * Builds one horizontal row per ApiItem: the name fills the spare width, optional checkboxes edit
 * the item's flags in place, and the send button passes the item's name and current flags to its
 * callback. The checkbox listeners write into the shared ApiItem objects, so the state outlives
 * the row and is what send reads.
 */
package com.ctrip.ubt.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The API rows of the debug page: the API's name, its "priority" and "over-long" switches and a
 * button that calls it with them.
 */
public class ApiListAdapter extends BaseAdapter {
    private final List<ApiItem> items;
    private final Context context;

    public ApiListAdapter(List<ApiItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are stable only while the list's order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ApiItem item = items.get(i);
        // A fresh row is built on every call and the recycled view is ignored, so each rebuild
        // reads the flags from the item again.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView name = new TextView(context);
        name.setText(item.name);
        // Width 0 with weight 1 lets the name take whatever width the checkboxes and button leave.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A disabled switch is not shown, but the item's stored flag is still sent as it is.
        if (item.appendEnabled) {
            CheckBox append = new CheckBox(context);
            append.setText("priority");
            append.setChecked(item.isAppend);
            append.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    item.isAppend = checked;
                }
            });
            row.addView(append);
        }
        if (item.lengthEnabled) {
            CheckBox length = new CheckBox(context);
            length.setText("over-long");
            length.setChecked(item.isLengthReached);
            length.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    item.isLengthReached = checked;
                }
            });
            row.addView(length);
        }
        Button send = new Button(context);
        send.setText("send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are read at click time, so a toggle made after the row was built is
                // included.
                item.callback.call(item.name, item.isAppend, item.isLengthReached);
            }
        });
        row.addView(send);
        return row;
    }
}
