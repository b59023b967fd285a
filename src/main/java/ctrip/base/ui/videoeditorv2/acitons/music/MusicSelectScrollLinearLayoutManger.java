/*
 * Layout manager for the music row whose smooth scroll can be tuned: setIsScrollCenter decides
 * whether the target lands in the middle and how fast the scroll runs. The flags are read when the
 * scroller runs, so they take effect for scrolls started after they are set.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The music row's layout: a smooth scroll can bring the item to the row's centre, slowly or at
 * once.
 */
public class MusicSelectScrollLinearLayoutManger extends LinearLayoutManager {

    private boolean mScrollCenter;
    private boolean mAnim;

    public MusicSelectScrollLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setIsScrollCenter(boolean scrollCenter, boolean anim) {
        mScrollCenter = scrollCenter;
        mAnim = anim;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                if (mScrollCenter) {
                    // Offset that puts the view's centre on the box's centre; e.g. box 0 to 1000
                    // and view 100 to 164 give 500 - 132 = 368 pixels.
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: 50/densityDpi animates, 1/densityDpi is near instant;
                // e.g. at 480 dpi about 0.10 and 0.002 ms per pixel.
                return (mAnim ? 50f : 1f) / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
