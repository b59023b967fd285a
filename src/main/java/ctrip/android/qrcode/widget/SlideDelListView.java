/*
 * ListView whose rows can be swiped sideways. On ACTION_DOWN it records the SlideDelView under the
 * finger and passes each touch event to that row while tracking horizontal travel. When a lifted
 * gesture moved more than 5 dip sideways, the item click listener is detached for that ACTION_UP
 * so the swipe does not also count as a click. canSlide turns all of this off, and getAdapter
 * hides any header wrapper.
 */
package ctrip.android.qrcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import ctrip.android.qrcode.util.DeviceInfoUtil;

/**
 * 支持子项菜单的ListView
 */
public class SlideDelListView extends ListView {

	private final static String TAG = SlideDelListView.class.getName();

	/**
	 * Last SlideDelView hit on ACTION_DOWN; it is not cleared when a later down lands outside any
	 * row, so events keep going to that row.
	 */
	private SlideDelView mFocusedItemView;
	private boolean canSlide = true;

	public boolean isCanSlide() {
		return canSlide;
	}

	public void setCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

	public SlideDelListView(Context context) {
		super(context);
	}

	public SlideDelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideDelListView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canSlide) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int position = pointToPosition(x, y);

				if (position != AdapterView.INVALID_POSITION) {

					// getChildAt takes an index among visible children, so the adapter position is
					// shifted by the first visible position; position 12 with 10 first visible
					// gives child 2.
					View child = getChildAt(position - getFirstVisiblePosition());
					if (child instanceof SlideDelView) {
						mFocusedItemView = (SlideDelView) child;
					}
				}
			}

			/*
			 * 将触摸事件交给当前获得焦点的item处理
			 */
			if (mFocusedItemView != null) {
				mFocusedItemView.onRequireTouchEvent(event);
			}

			float x = event.getX();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				motionX = x;
				deltaX = 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				deltaX = x - motionX;
				break;
			}
			case MotionEvent.ACTION_UP: {
				motionX = 0;

				// deltaX holds the offset from the last ACTION_MOVE, measured from where
				// ACTION_DOWN started, and is compared with 5 dip converted to pixels.
				if (Math.abs(deltaX) > DeviceInfoUtil.getPixelFromDip(5.0f)) {
					/*
					 *
					 * 如果ListView初始化的时候, xml中设置了
					 *
					 * android:choiceMode="singleChoice"
					 *
					 * 问题:
					 *
					 * 当你快速滑动item的时候, 当滑动幅度大于5个像素的时候, 你会看到covertView已经显示选中效果(蓝色)
					 *
					 * 这个问题不明原因
					 *
					 * 解决:
					 *
					 * 当你滑动幅度超过5个像素的时候, 禁止ListView setOnItemClickListener()
					 */

					OnItemClickListener l = getOnItemClickListener();
					// super still handles the ACTION_UP so the ListView ends the gesture, but with
					// no listener set no item click fires; the listener is restored straight
					// after, and returning true skips the second super call below.
					setOnItemClickListener(null);
					super.onTouchEvent(event);
					setOnItemClickListener(l);
					return true;
				}
				break;
			}
			default:
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 手指X轴滑动距离
	 */
	private float motionX = 0;
	private float deltaX = 0;

	@Override
	public ListAdapter getAdapter() {
		// Returns the caller's own adapter even after addHeaderView or addFooterView wrapped it in
		// a HeaderViewListAdapter.
		ListAdapter listAdapter = super.getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
		}
		return listAdapter;
	}
}
