/*
 * LinearLayout that reports its layout size changes to two optional, independently set listeners.
 * Every onSizeChanged call passes the new width and height to the size listener. The width
 * listener only hears about a width that differs from the one seen last, and only after a first
 * positive width has been recorded. Either listener may be null, in which case its notification is
 * skipped.
 */
package ctrip.base.ui.sidetoolbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * @功能描述  工具箱 layyout,监听宽度发生变化
 */
public class CTSideToolBoxSizeChangeLinearLayout extends LinearLayout {

    private OnSizeChangeListener mSizeChangeListener;
    private OnWidthChangeListener mWidthChangeListener;
    /**
     * Width from the previous onSizeChanged call, and 0 until the first one, which keeps the
     * initial layout from counting as a width change.
     */
    private int mLastWidth;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged(w, h);
        }
        //宽度发生变化
        if (mLastWidth > 0 && w != mLastWidth) {
            if (mWidthChangeListener != null) {
                mWidthChangeListener.onWidthChanged();
            }
        }
        // Updated after the check so the comparison above always uses the previous width.
        mLastWidth = w;
    }

    public void setSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.mSizeChangeListener = sizeChangeListener;
    }

    public void setWidthChangeListener(OnWidthChangeListener widthChangeListener) {
        this.mWidthChangeListener = widthChangeListener;
    }

    public interface OnSizeChangeListener {

        void onSizeChanged(int width, int height);

    }

    public interface OnWidthChangeListener {

        void onWidthChanged();
    }

    public CTSideToolBoxSizeChangeLinearLayout(Context context) {
        super(context);
    }

    public CTSideToolBoxSizeChangeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CTSideToolBoxSizeChangeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CTSideToolBoxSizeChangeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
