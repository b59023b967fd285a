/*
 * A black panel with one horizontal row of covers, vertically centered. Dragging a cover left or
 * right reorders it through ItemTouchHelper. setData loads covers into the adapter, and getData
 * returns the adapter's live list, which shows the order the user dragged to.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The clip panel's sort page: the videos' covers in a row, dragged into a new order.
 */
public class ClipSortView extends FrameLayout {

    private final ClipSortImageListAdapter mAdapter = new ClipSortImageListAdapter();

    public ClipSortView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);
        // Drags go left or right only. Swipe flags are 0, so covers cannot be swiped away, and
        // onSwiped is never used.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Each drag step moves the cover to the position under the finger. Returning true
                // tells ItemTouchHelper the move was applied.
                mAdapter.move(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * This is the adapter's live list, not a copy. Changing it directly skips adapter
     * notifications, so the row may not redraw.
     */
    public List<ClipSortImageListAdapter.VideoCoverItemModel> getData() {
        return mAdapter.mDataList;
    }

    /**
     * The given list is copied, so the caller's list and the displayed order are independent
     * afterwards.
     */
    public void setData(List<ClipSortImageListAdapter.VideoCoverItemModel> data) {
        mAdapter.setData(data);
    }
}
