/*
 * Wraps a caller-supplied view in a full-width popup whose inflated frame has no title or close
 * control. Construction runs initWindow, which dims the host activity to alpha 0.5 at once, and
 * then inflates the frame and makes contentView the only child of its parent layout. No method
 * here resets alpha to 1; that takes a call to setBackgroundAlpha(1f).
 */
package app.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import app.res.AnimRes
import app.res.IdRes2
import app.res.LayoutRes
import com.ctrip.ctbeston.view.CustomLinearLayout

class PlainPopupWindow : PopupWindow {
    private var activity: Activity? = null
    private var contentView: View? = null

    private var parentLayout: CustomLinearLayout? = null

    constructor(activity: Activity?, contentView: View?) : super(activity) {
        this.activity = activity
        this.contentView = contentView

        initView()
    }

    private fun initView() {
        initWindow()

        val view = LayoutInflater.from(activity).inflate(LayoutRes.layout_custom_without_title_popup_window, null)
        parentLayout = view.findViewById(IdRes2.parent_view)
        // Drops the layout file's own children; contentView must have no parent yet, or addView
        // throws.
        parentLayout?.removeAllViews()
        parentLayout?.addView(contentView)

        setContentView(view)
    }

    private fun initWindow() {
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
        // With a null activity every step is skipped; otherwise the changed attributes are
        // assigned back so the new alpha takes effect.
        val lp = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.attributes = lp
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
