/*
 * Spaces items in the horizontal share row, shifting the first item's left edge by the width from
 * CTShareViewCalculateUtil.
 */
package ctrip.business.share;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.util.CTShareViewCalculateUtil;
import ctrip.foundation.FoundationContextHolder;

public class CTShareHorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Both dimensions are read once, through the application context, when the decoration is
     * created.
     */
    int margin = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_horizontal_item_margin_left);
    int itemSpace = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_horizontal_item_space);

    /**
     * The first item gets the edge margin minus the shift width, and every other item gets
     * itemSpace on the left. The last item's right offset is set to zero.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount() - 1;
        int leftWidth = CTShareViewCalculateUtil.getMoveLeftWidth();
        if (pos == 0) {
            outRect.left = margin - leftWidth;
        } else {
            outRect.left = itemSpace;
        }

        if (count == pos) {
            outRect.right = 0;
        }
    }
}
