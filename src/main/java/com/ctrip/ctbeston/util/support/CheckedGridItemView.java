/*
 * Grid cell that inflates a picture layout, sizes its image to a square a third of the screen
 * wide, and implements Checkable by showing or hiding a selection indicator. The checked flag is
 * kept only in this view, and toggle flips it through setChecked so the indicator always matches
 * isChecked.
 */
package com.ctrip.ctbeston.util.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.foundation.util.DeviceUtil;

import app.res.IdRes2;
import res.LayoutRes;

public class CheckedGridItemView extends RelativeLayout implements Checkable {
	private ImageView imageView;
	private ImageView selectIndicatorView;
	private ImageView selectButtonView;
	private boolean checked;
	private Context context;

	public CheckedGridItemView(Context context) {
		this(context, null, 0);
	}

	public CheckedGridItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors funnel here; inflating with this as the root attaches the layout's
	 * children directly, which is why findViewById can find them right after.
	 */
	public CheckedGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageView = null;
		selectIndicatorView = null;
		selectButtonView = null;
		this.context = context;
		LayoutInflater.from(context).inflate(LayoutRes.album_pic_item, this);
		imageView = (ImageView) findViewById(IdRes2.img_view);
		// three thumbnails per row
		int width = DeviceUtil.getScreenWidth() / 3 - 5;
		// The cast requires the image view's parent in the inflated layout to be a FrameLayout;
		// any other parent type throws ClassCastException.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		// On a 1080 px wide screen, 1080 / 3 - 5 gives 355 px for both width and height; integer
		// division drops any remainder.
		lp.width = width;
		lp.height = width;
		imageView.setLayoutParams(lp);
		selectIndicatorView = (ImageView) findViewById(IdRes2.select);
		selectButtonView = (ImageView) findViewById(IdRes2.album_pic_select_btn);
	}

	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
		selectIndicatorView.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	public void setImageView(Bitmap bitmap) {
		if (imageView != null)
			imageView.setImageBitmap(bitmap);
	}

	public void setImageView(Drawable drawable) {
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
	}

	public void setImgResId(int resId) {
		if (imageView != null) {
			// Sets the background, not the image content, so it shows behind any bitmap or
			// drawable set through setImageView.
			imageView.setBackgroundResource(resId);
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
