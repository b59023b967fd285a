/*
 * Notice row that inflates an icon and a text view into itself and tints both with one color. The
 * text and color come from XML attributes or from the setters.
 */
package com.ctrip.ctbeston.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.res.R

class NotifyLayout : LinearLayout {

    private var iconView: ImageView? = null
    private var contentView: TextView? = null

    constructor(context: Context) : this(context, null)

    /**
     * Only this constructor inflates the children; an instance built by calling the three-argument
     * form directly has null views, and its setters do nothing.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_notify_item, this)
        iconView = view.findViewById(R.id.notify_icon)
        contentView = view.findViewById(R.id.notify_content)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotifyLayout)
        val notifyContent = typedArray.getString(R.styleable.NotifyLayout_notify_content)
        contentView?.text = notifyContent
        // Without a tint_color attribute, the color_66 resource is used for both the text and the
        // icon.
        val tintColor = typedArray.getColor(R.styleable.NotifyLayout_tint_color, ContextCompat.getColor(context, R.color.color_66))
        contentView?.setTextColor(tintColor)
        iconView?.setColorFilter(tintColor)
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setNotifyContent(notifyContent: String) {
        contentView?.text = notifyContent
    }

    /**
     * Keeps the text and the icon in the same color, as the constructor does.
     */
    fun setTintColor(tintColor: Int) {
        contentView?.setTextColor(tintColor)
        iconView?.setColorFilter(tintColor)
    }
}
