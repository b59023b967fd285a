/*
 * Keeps its own copy of the rows and maps list positions onto them around an optional header and
 * footer. A subclass supplies the row holder in setItemViewHolder and fills it in initItemView,
 * while the adapter builds the header and footer views itself. It also wires each data row's click
 * and long click to the item listener with the row's data index. getDataList hands out that
 * internal list, so a drag helper can reorder it in place.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a CustomRecyclerView: a refresh header at position 0 while pull-refresh is on, the
 * data rows (view type 2, inflated from the item layout given to the constructor), and a footer
 * as the last row while load-more is on. View types 0 and 1 are the header and the footer.
 */
public abstract class CustomRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    private final int itemLayoutId;
    protected boolean pullRefreshEnable;
    protected boolean pullLoadMoreEnable;
    private final List<T> dataList = new ArrayList<>();
    private OnRecyclerViewItemClickListener<T> onRecyclerViewItemClickListener;

    public CustomRecyclerViewAdapter(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * For adapters that make their own rows (onCreateViewHolder overridden).
     */
    public CustomRecyclerViewAdapter() {
        this(0);
    }

    public abstract RecyclerView.ViewHolder setItemViewHolder(View view);

    public abstract void initItemView(RecyclerView.ViewHolder holder, int position, T data);

    protected View getHeaderView(Context context) {
        return new RecyclerViewHeader(context);
    }

    protected View getFooterView(Context context) {
        return new RecyclerViewFooter(context);
    }

    /**
     * Copies the given rows into the adapter's list rather than keeping the caller's list; null
     * leaves it empty. Either way the whole list is redrawn.
     */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows without telling the list, for callers that notify the changed range
     * themselves.
     */
    public void setDataListWithoutNotify(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<T> listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    public boolean isPullRefreshEnable() {
        return pullRefreshEnable;
    }

    /**
     * Changing the flag shifts every data row's position by one, so the whole list is redrawn;
     * setting the same value again does nothing.
     */
    public void setPullRefreshEnable(boolean enable) {
        if (pullRefreshEnable != enable) {
            pullRefreshEnable = enable;
            notifyDataSetChanged();
        }
    }

    public boolean getPullLoadMoreEnable() {
        return pullLoadMoreEnable;
    }

    public void setPullLoadMoreEnable(boolean enable) {
        if (pullLoadMoreEnable != enable) {
            pullLoadMoreEnable = enable;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Data rows plus one for each enabled extra row: 5 items with both flags on give 7, with
        // the header at 0 and the footer at 6.
        return dataList.size() + (pullRefreshEnable ? 1 : 0) + (pullLoadMoreEnable ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (pullRefreshEnable && position == 0) {
            return TYPE_HEADER;
        }
        // Checked after the header, so with no data and both flags on, position 0 is the header
        // and position 1 the footer.
        if (pullLoadMoreEnable && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(getHeaderView(parent.getContext())) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(getFooterView(parent.getContext())) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return setItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        // Takes the header off the list position: with pull-refresh on, list position 1 binds data
        // index 0, and that index is what initItemView and the listener receive.
        final int dataPosition = position - (pullRefreshEnable ? 1 : 0);
        // Guards against a position outside the data, leaving such a row unbound.
        if (dataPosition < 0 || dataPosition >= dataList.size()) {
            return;
        }
        final T data = dataList.get(dataPosition);
        initItemView(holder, dataPosition, data);
        // Listeners are set anew on every bind and capture this bind's index and item. The item
        // listener is looked up only when tapped, so a listener set later still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemClick(v, dataPosition, data);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemLongClick(v, dataPosition, data);
                    // The long press is consumed only when a listener handled it; otherwise the
                    // view's normal long-press handling goes on.
                    return true;
                }
                return false;
            }
        });
    }
}
