/*
 * Shows a one-line tooltip bubble above a given view, drawn as a rounded rectangle with a downward
 * arrow centred on its bottom edge, and adds it straight to the window's decor view. The
 * constructor finds that decor view once, from the Activity or through EmojiContextWrapper; if
 * neither gives a window, show does nothing. show measures the text against the room to the right
 * of the anchor's centre, sets margins and adds the view. onSizeChanged then rebuilds the bubble
 * path, and draw paints it beneath the text; dismiss removes the view again.
 */
package ctrip.base.ui.emoticonkeyboard.input.pic

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiContextWrapper

class CTInputPicGuideWidget(context: Context) : AppCompatTextView(context) {

    /**
     * Parent the bubble is added to; it is null when no window could be found, which makes show
     * and dismiss no-ops.
     */
    private val decorView: ViewGroup?

    private val bgPaint: Paint
    private val bgPath: Path

    private val arrowWidth: Int
    private val arrowHeight: Int

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getDpF(13).toFloat())
        setTextColor(Color.parseColor("#ffffff"))
        gravity = Gravity.CENTER_HORIZONTAL
        setLines(1)
        // The bottom padding is 7dp larger than the top, which equals arrowHeight, so the text
        // stays clear of the arrow strip that updateDrawData keeps at the bottom.
        setPadding(getDp(12), getDp(8), getDp(12), getDp(15))
        // At most 10 characters are kept, because TextView applies its filters to text given
        // through setText.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))

        // Fixed at construction: an Activity context uses its own window, and any other context is
        // looked up through EmojiContextWrapper, where a missing wrapper or window leaves the
        // field null.
        decorView = when (context) {
            is Activity -> {
                context.window.decorView as ViewGroup
            }
            else -> {
                EmojiContextWrapper.getEmojiContextWrapper(this)?.let {
                    val window = it.window
                    if (window == null) {
                        null
                    } else {
                        window.decorView as ViewGroup
                    }
                }
            }
        }

        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.style = Paint.Style.FILL_AND_STROKE
            it.color = Color.parseColor("#B3000000")
        }

        bgPath = Path()

        arrowWidth = getDp(10)
        arrowHeight = getDp(7)
    }

    /**
     * Rounds to the nearest whole pixel; e.g. density 2.75 and 12dp gives 33 + 0.5 = 33.5, which
     * truncates to 33.
     */
    private fun getDp(dp: Int) = (resources.displayMetrics.density * 1f * dp + 0.5f).toInt()

    private fun getDpF(dp: Int) = resources.displayMetrics.density * 1f * dp

    /**
     * Builds the outline from the current size: a rectangle with 16dp corners covering all but the
     * bottom arrowHeight pixels, plus a triangle reaching into that strip. A zero width or height
     * leaves the path empty, so nothing is drawn.
     */
    private fun updateDrawData() {
        bgPath.reset()
        val width = width.toFloat()
        val height = height.toFloat()
        if (width == 0f || height == 0f) return
        var radius = getDp(16).toFloat()
        val right = width - 0f
        val bottom = height - 0f - arrowHeight
        // 画顶边
        bgPath.addArc(0f, 0f, 0f + 2 * radius, 0f + 2 * radius, 180f, 90f)
        bgPath.lineTo(right - radius, 0f)
        bgPath.arcTo(right - 2 * radius, 0f, right, 0 + 2 * radius, 270f, 90f, false)
        // 画右边
        bgPath.lineTo(right, bottom - radius)
        bgPath.arcTo(right - 2 * radius, bottom - 2 * radius, right, bottom, 0f, 90f, false)
        // 画箭头
        bgPath.lineTo(0f + (width + arrowWidth) / 2, bottom)
        // The tip sits at the horizontal centre, arrowHeight below the rectangle; e.g. width 200
        // and arrowWidth 20 give a base from x=110 to x=90 with the tip at x=100.
        bgPath.lineTo(0f + width / 2, bottom + arrowHeight)
        bgPath.lineTo(0f + (width - arrowWidth) / 2, bottom)
        // 画底边
        bgPath.lineTo(0f + radius, bottom)
        bgPath.arcTo(0f, bottom - 2 * radius, 0 + 2 * radius, bottom, 90f, 90f, false)
        bgPath.close()
    }

    fun dismiss() {
        decorView?.let {
            it.removeView(this)
        }
    }

    /**
     * The path is painted before super.draw so the background sits behind the text.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawPath(bgPath, bgPaint)
        super.draw(canvas)
    }

    /**
     * The path depends on the view's size, so it is rebuilt each time the size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateDrawData()
    }

    /**
     * Places the bubble so that its arrow points at the anchor's horizontal centre, just above the
     * anchor; empty text removes the bubble instead.
     */
    fun show(attachView: View, text: String) {
        decorView ?: return
        if (text.isEmpty()) {
            dismiss()
            return
        }
        // Existing params are reused only if they are FrameLayout params, which carry the margins
        // set below; otherwise new wrap-content params are made.
        val params = this.layoutParams?.let {
            if (it !is FrameLayout.LayoutParams) {
                null
            } else {
                it
            }
        } ?: FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        var location = IntArray(2)
        attachView.getLocationInWindow(location)
        // This is twice the distance from the anchor's centre to the decor view's right edge, so a
        // bubble centred on the anchor stays inside that edge; e.g. decor width 1080, anchor x 900
        // and width 100 give 2*(1080-900-50)=260.
        val maxWidth = 2 * (decorView.width - location[0] - attachView.width / 2)
        setText(text)
        // The view is measured before layout so that measuredWidth and measuredHeight can set the
        // margins; height is left unconstrained.
        measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        params.width = if (measuredWidth >= maxWidth) {
            RelativeLayout.LayoutParams.MATCH_PARENT
        } else {
            RelativeLayout.LayoutParams.WRAP_CONTENT
        }
        // Centres the bubble on the anchor; e.g. anchor x 900, width 100 and a bubble 200 wide
        // give 900-(200-100)/2=850.
        params.leftMargin = location[0] - (measuredWidth - attachView.width) / 2
        // The bubble's bottom lands 4dp below the anchor's top, so the arrow tip overlaps the
        // anchor a little.
        params.topMargin = location[1] - measuredHeight + getDp(4)
        layoutParams = params

        // If the bubble is already attached here, the new params alone move it; otherwise it is
        // first removed from any other parent, since a view can have only one.
        if (decorView == parent) return
        (parent as? ViewGroup)?.let {
            it.removeView(this)
        }
        decorView.addView(this)
    }
}
