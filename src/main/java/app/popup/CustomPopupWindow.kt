/*
 * Shows a caller-supplied view inside a full-width popup whose inflated frame adds a title row and
 * a close control. Construction runs initWindow, which dims the host activity to alpha 0.5 right
 * away, and then inflates the frame and places the content in its content layout. The close
 * control dismisses the popup and returns the activity to alpha 1. setTitle writes to the title
 * view that construction looked up.
 */
package app.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.res.AnimRes
import app.res.IdRes2
import app.res.LayoutRes
import com.ctrip.ctbeston.view.CustomLinearLayout

class CustomPopupWindow : PopupWindow {
    private var activity: Activity? = null
    private var contentView: View? = null

    private var parentView: CustomLinearLayout? = null
    private var titleView: TextView? = null
    private var titleLayout: View? = null
    private var closeView: View? = null
    private var onCloseListener: (() -> Unit)? = null

    /**
     * The activity is both the popup's context and the window whose alpha changes; when it is
     * null, every alpha change is skipped.
     */
    constructor(activity: Activity?, contentView: View?) : super(activity) {
        this.activity = activity
        this.contentView = contentView
        initView()
    }

    private fun initView() {
        initWindow()

        val inflate = LayoutInflater.from(activity).inflate(LayoutRes.layout_custom_popup_window, null)

        parentView = inflate.findViewById(IdRes2.parent_view)
        // The cast requires the frame layout to hold a TextView with this id, and throws if it
        // does not.
        titleView = inflate.findViewById<View>(IdRes2.title) as TextView
        titleLayout = inflate.findViewById(IdRes2.title_layout)
        closeView = inflate.findViewById(IdRes2.close)
        // Setting alpha to 1 after dismissing undoes the 0.5 dimming applied in initWindow.
        closeView?.setOnClickListener {
            onCloseListener?.invoke()
            dismiss()
            setBackgroundAlpha(1f)
        }

        val contentLayout = inflate.findViewById<View>(IdRes2.content_layout) as LinearLayout
        // Clears any children the layout file placed here, so contentView is the only child;
        // contentView must not already have a parent, or addView throws.
        contentLayout.removeAllViews()
        contentLayout.addView(contentView)

        setContentView(inflate)
    }

    private fun initWindow() {
        // This runs during construction, so the activity is dimmed before show is ever called.
        setBackgroundAlpha(0.5f)
        isOutsideTouchable = true
        isFocusable = true
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        setWidth(width)
        setHeight(height)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = AnimRes.take_photo_anim
    }

    fun setBackgroundAlpha(alpha: Float) {
        // The attributes object is changed and then assigned back, because the window applies a
        // new alpha only when its attributes are set again.
        val lp = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.attributes = lp
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Only the text changes; titleLayout stays as inflated even for an empty title.
     */
    fun setTitle(title: String) {
        titleView?.text = title
    }
}
