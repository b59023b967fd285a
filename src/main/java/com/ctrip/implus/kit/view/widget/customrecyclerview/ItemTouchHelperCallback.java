/*
 * Keeps the adapter, its live row list and the list position of the first data row, which together
 * turn list positions into data indexes. Each move swaps the two rows in that list and marks the
 * drag as moved. When the dragged row is released, a copy of the reordered list goes to the sort
 * listener once.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drag-to-sort for a list adapter: a long press lifts a data row, moving it reorders the adapter's
 * list, and dropping it hands the new order to the sort listener. Header and footer rows stay put.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface UpdateSortListener<T> {
        void updateSort(List<T> result);
    }

    private RecyclerView.Adapter<?> adapter;
    private List dataList;
    private int firstDataPosition;
    private UpdateSortListener updateSortListener;
    private boolean moved;

    public void setRecyclerAdapter(CustomRecyclerViewAdapter adapter) {
        // The header offset is read now, so setting pull-refresh after this call leaves the old
        // offset.
        setRecyclerAdapter(adapter, adapter.getDataList(), adapter.isPullRefreshEnable() ? 1 : 0);
    }

    protected void setRecyclerAdapter(RecyclerView.Adapter<?> adapter, List dataList, int firstDataPosition) {
        this.adapter = adapter;
        this.dataList = dataList;
        this.firstDataPosition = firstDataPosition;
    }

    public void setUpdateSortListener(UpdateSortListener updateSortListener) {
        this.updateSortListener = updateSortListener;
    }

    private boolean isDataRow(int position) {
        int index = position - firstDataPosition;
        return dataList != null && index >= 0 && index < dataList.size();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Header, footer and positions outside the data, such as NO_POSITION, get no movement
        // flags, so they can't be dragged.
        if (!isDataRow(viewHolder.getAdapterPosition())) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!isDataRow(from) || !isDataRow(to)) {
            return false;
        }
        // Swaps rather than moves, which works because the helper reports each step to a
        // neighbour: with a header, dragging list row 3 onto 4 swaps data indexes 2 and 3.
        Collections.swap(dataList, from - firstDataPosition, to - firstDataPosition);
        adapter.notifyItemMoved(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved && updateSortListener != null) {
            // Hands over a copy so the listener's list does not change with later drags; clearing
            // the flag keeps a lift without a move from reporting.
            updateSortListener.updateSort(new ArrayList(dataList));
        }
        moved = false;
    }
}
