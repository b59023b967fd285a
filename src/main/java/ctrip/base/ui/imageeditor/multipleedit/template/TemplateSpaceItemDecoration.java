/*
 * Adds space pixels to the left of every item except the first, so gaps fall only between items.
 * There is no gap before the first item or after the last.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the template list's items apart.
 */
public class TemplateSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TemplateSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view with no adapter position gets -1 here, so, like the first item, it gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
