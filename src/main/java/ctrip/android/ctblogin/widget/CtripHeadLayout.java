/*
 * Linear layout that draws one fixed bitmap as a strip whose bottom edge sits MAX_PULL_DISTANCE
 * below the layout's top, stretched across the current width. The strip is drawn only once the
 * layout is tall enough to reach it.
 */
package ctrip.android.ctblogin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ctrip.android.ctblogin.R;
import ctrip.foundation.util.DeviceUtil;

public class CtripHeadLayout extends LinearLayout{

	private Bitmap mHeadBgBottom;
	
	private Rect mRectDst = new Rect();
	
	private Paint mPaint;
	
	private int mWidth;
	private int mHeight;
	
	/**
	 * Computed once, in pixels, when the class loads.
	 */
	public static final int MAX_PULL_DISTANCE = DeviceUtil.getPixelFromDip(172.0f);
	public CtripHeadLayout(Context context) {
		this(context, null);
	}
	
	@SuppressWarnings("deprecation")
	public CtripHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPaint = new Paint();
		mHeadBgBottom = ((BitmapDrawable)getResources().getDrawable(R.drawable.common_head_cover_bootm)).getBitmap();
		mWidth = mHeadBgBottom.getWidth();
		mHeight = mHeadBgBottom.getHeight();
		// The destination keeps the bitmap's own height and ends at MAX_PULL_DISTANCE. Its left
		// stays 0 and its right is set on each draw.
		mRectDst.top = MAX_PULL_DISTANCE - mHeight;
		mRectDst.bottom = MAX_PULL_DISTANCE;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// This holds once the height passes the strip's top, MAX_PULL_DISTANCE minus the bitmap
		// height. With a 30 px bitmap and a 516 px limit, drawing starts above 486 px.
		if(getHeight() + mHeight > MAX_PULL_DISTANCE){
			mRectDst.right = getWidth();
			canvas.drawBitmap(mHeadBgBottom, null, mRectDst, mPaint);
		}
	}

}
