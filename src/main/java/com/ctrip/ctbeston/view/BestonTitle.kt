/*
 * Title bar that wires its back and home icons to optional click callbacks and lets callers set
 * the title text, colors and icon visibility. Its child views come from the layout that inflates
 * it and are looked up once in onFinishInflate. Until then the icon and title setters do nothing,
 * because the references are still null.
 */
package com.ctrip.ctbeston.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.res.R

class BestonTitle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener  {

    private var backView: ImageView? = null
    private var homeView: ImageView? = null
    private var titleView: TextView? = null
    private var onBackClick: (() -> Unit)? = null
    private var onHomeClick: (() -> Unit)? = null

    /**
     * Dispatches by view id; a click whose callback was never set, or was cleared with null, is
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.activity_back -> onBackClick?.invoke()
            R.id.activity_home -> onHomeClick?.invoke()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Safe casts leave a reference null when no child carries that id or it has another view
        // type, and the later setters then skip it.
        backView = findViewById<View>(R.id.activity_back) as? ImageView
        homeView = findViewById<View>(R.id.activity_home) as? ImageView
        backView?.setOnClickListener(this)
        homeView?.setOnClickListener(this)
        titleView = findViewById<View>(R.id.activity_title) as? TextView
    }

    /**
     * Applies the same visibility to both the back and the home icon, so they cannot be toggled
     * separately here.
     */
    fun setBackViewVisibility(visibility: Int) {
        backView?.visibility = visibility
        homeView?.visibility = visibility
    }

    fun setBackground(backgroundColor: Int) {
        this.setBackgroundColor(backgroundColor)
    }

    fun setOnTitleBackClickListener(listener: (() -> Unit)?) {
        this.onBackClick = listener
    }

    fun setOnTitleHomeClickListener(listener: (() -> Unit)?) {
        this.onHomeClick = listener
    }

    /**
     * One color tints both icons, through a color filter, and also the title text.
     */
    fun setThemeColor(themeColor: Int) {
        backView?.setColorFilter(themeColor)
        titleView?.setTextColor(themeColor)
        homeView?.setColorFilter(themeColor)
    }

    fun setTitleContent(titleContent: String) {
        titleView?.text = titleContent
    }
}
