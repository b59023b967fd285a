/*
 * Wraps a horizontal RecyclerView that is fed by its own adapter. setIMListData replaces the
 * contacts and listener and then refreshes the rows. notifyDataSetChanged redraws the current data
 * only.
 */
package ctrip.business.share.content.imlist;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ctrip.business.share.content.bean.CTShareIMUserItem;

/**
 * The panel's row of recent IM contacts.
 */
public class CTShareIMListWidget extends FrameLayout {
    private final CTShareIMListAdapter adapter = new CTShareIMListAdapter();

    public CTShareIMListWidget(Context context) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        // false keeps the items in start-to-end order, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    public void setIMListData(List<CTShareIMUserItem> items, CTShareIMListAdapter.IMItemClickListener listener) {
        adapter.setData(items, listener);
        // Required because the adapter's setData does not notify the RecyclerView.
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
