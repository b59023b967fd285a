/*
 * A horizontal RecyclerView whose frames can be updated in part. refreshFrameRange swaps in the
 * new list and redraws only the given inclusive index range. It does this only when the adapter is
 * a ClipFrameListAdapter.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.videoeditorv2.model.FrameItem;

import java.util.List;

/**
 * A row of video frames; frames that arrive later are drawn in place.
 */
public class ClipRecyclerView extends RecyclerView {

    public ClipRecyclerView(Context context) {
        this(context, null);
    }

    public ClipRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the whole list but notifies only startIndex..endIndex inclusive; for example, 3 to
     * 7 redraws 5 rows. The list size must stay the same, because rows outside the range are not
     * told about changes. Any other adapter type is ignored.
     */
    public void refreshFrameRange(int startIndex, int endIndex, List<FrameItem> frameList) {
        if (getAdapter() instanceof ClipFrameListAdapter) {
            ((ClipFrameListAdapter) getAdapter()).setDataList(frameList);
            getAdapter().notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
        }
    }
}
