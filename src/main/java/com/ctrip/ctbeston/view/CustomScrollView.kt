/*
 * Scroll view whose measured height is fixed to the screen height minus the configured top and
 * bottom offsets. When the immersive status bar flag is on, the status bar height is subtracted as
 * well.
 */
package com.ctrip.ctbeston.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import app.media2.FeatureFlags
import app.res.R
import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.foundation.util.DeviceUtil

class CustomScrollView : ScrollView {

    private var topOffset: Int = 0
    private var bottomOffset: Int = 0
    private var statusBarHeight = 0

    constructor(context: Context) : this(context, null)

    /**
     * Offsets and the status bar height are read only here, so calling the three-argument
     * constructor directly leaves all three at zero.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomScrollView)
        topOffset = typedArray.getDimensionPixelOffset(R.styleable.CustomScrollView_top_offset, 0)
        bottomOffset = typedArray.getDimensionPixelOffset(R.styleable.CustomScrollView_bottom_offset, 0)
        if (FeatureFlags.isImmersiveStatusBar()) {
            statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(context)
        }
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The parent's height spec is discarded; for example, screen 2000, top 100, bottom 150 and
        // status bar 60 give 1690.
        val height = DeviceUtil.getScreenHeight() - topOffset - bottomOffset - statusBarHeight
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    /**
     * No relayout is requested, so the new value takes effect at the next measure pass.
     */
    fun setTopOffset(topOffset: Int) {
        this.topOffset = topOffset
    }
}
