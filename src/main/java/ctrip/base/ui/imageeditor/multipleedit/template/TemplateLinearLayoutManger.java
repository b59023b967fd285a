/*
 * A horizontal LinearLayoutManager whose smooth scrolls either center the target item or align it
 * to the start, at one of two speeds. Call setIsScrollCenter before each smoothScrollToPosition,
 * because the anonymous scroller reads both flags while it runs.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class TemplateLinearLayoutManger extends LinearLayoutManager
{
	/**
	 * Fast scrolls take 50 ms per inch of travel and slow ones take 100.
	 */
	private boolean isFast;
	private boolean isScrollCenter;

	public TemplateLinearLayoutManger(Context context) {
		super(context);
	}

	public void setIsScrollCenter(boolean isScrollCenter,boolean isFast)
	{
		this.isScrollCenter = isScrollCenter;
		this.isFast = isFast;
	}

	@Override
	public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
		LinearSmoothScroller linearSmoothScroller =
				new LinearSmoothScroller(view.getContext()) {
					@Override
					public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
						if(isScrollCenter) {
							// Returns the shift that puts the view's midpoint on the box's
							// midpoint. Example: box 0 to 1080 and view 600 to 800 give 540 − 700
							// = −160.
							return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
						}
						return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
					}

					// 计算移动的速率/毫秒
					@Override
					protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
						return isFast ?   50f / displayMetrics.densityDpi  : 100f / displayMetrics.densityDpi;
					}

					@Override
					protected int calculateTimeForScrolling(int dx)
					{
						// A scroll of 300 px or less turns isFast off. Travel beyond 5000 px is
						// timed as 5000, which caps how long a long jump takes.
						if(dx<=300){
							isFast = false;
						}
						if(dx>=5000){
							dx=5000;
						}
						return super.calculateTimeForScrolling(dx);
					}

					@Override
					protected int getVerticalSnapPreference()
					{
						// -1 is SNAP_TO_START, so fits that are not centered align the item with
						// the list's start.
						return -1;
					}

					@Override
					protected int getHorizontalSnapPreference() {
						return -1;
					}

				};
		linearSmoothScroller.setTargetPosition(position);
		startSmoothScroll(linearSmoothScroller);
	}
}
