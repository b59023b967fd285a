package com.ctrip.ctbeston.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The root of the bottom popups (app.popup): a vertical LinearLayout that holds the popup's
 * content.
 */
class CustomLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
    }
}
