/*
 * A one-row tip bar made of a tip text, a shorter jump text and an arrow icon, all added to
 * rootLayout. setData fills these views from a FeedbackTipConfig and decides which of them are
 * shown. onMeasure sizes the jump text and the arrow first, then gives the tip text only the width
 * that is left. onLayout puts the arrow at the right edge, the jump text to its left and the tip
 * text at the left padding, each centred vertically.
 */
package ctrip.business.feedback.business.tip

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ctrip.base.ui.base.widget.CustomLayout
import ctrip.base.ui.base.widget.CustomLayoutUtils.setTextSizeRes
import ctrip.base.ui.base.widget.CustomLayoutUtils.singleLine
import ctrip.base.ui.flowview.CTFlowViewUtils
import ctrip.business.feedback.model.FeedbackTipConfig
import ctrip.business.util.SpanUtils
import ctrip.common.DimenRes
import ctrip.common.DrawableRes
import ctrip.foundation.crouter.CTRouter

import kotlin.math.max

class FeedbackTipWidget : CustomLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)
        clipToPadding = false
        tipTextView = TextView(context).apply {
            setTextSizeRes(DimenRes.fv_text_size_12)
            setTextColor(Color.parseColor("#111111"))
            singleLine()
            // The -2, -2 values mean wrap_content for both width and height.
            layoutParams = LayoutParams(-2, -2)
        }.also {
            rootLayout.addView(it)
        }
        jumpTextView = TextView(context).apply {
            setTextSizeRes(DimenRes.fv_text_size_12)
            setTextColor(Color.parseColor("#555555"))
            singleLine()
            // Capping the jump text at 90dp keeps room for the tip text, which only gets the width
            // left over in onMeasure.
            maxWidth = 90.dp
            layoutParams = LayoutParams(-2, -2).apply {
                rightMargin = 1.dp
                leftMargin = 8.dp
            }
        }.also {
            rootLayout.addView(it)
        }
        arrowView = ImageView(context).apply {
            setImageResource(DrawableRes.feedback_arrow_ic)
            layoutParams = LayoutParams(12.dp, 12.dp)
        }.also {
            rootLayout.addView(it)
        }
    }

    private val tipTextView: TextView
    private val jumpTextView: TextView
    private val arrowView: ImageView
    /**
     * Opens the config's jumpUrl through CTRouter, starting from the given activity.
     */
    private fun openJumpUrl(activity: Activity, config: FeedbackTipConfig, view: View) {
        CTRouter.openUri(activity, config.jumpUrl)
    }

    /**
     * Null or empty text sets the view to GONE; any other text makes the view visible and shows
     * that text.
     */
    private fun setTextOrHide(text: String?, view: TextView) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        arrowView.autoMeasureOnlyOnce()
        jumpTextView.autoMeasure()
        // This is the width left for the tip text. For example, a measured width of 360 px minus
        // 32 of padding, 69 for the jump text with its margins and 12 for the arrow leaves 247 px.
        // That is passed as an AT_MOST limit, so the tip text cannot take space from the other two
        // views.
        val remainAvailableWidth =
            measuredWidth - getPaddingHorizontal() - jumpTextView.getMeasureWidthWithMarginHorizontal() - arrowView.getMeasureWidth()
        tipTextView.autoMeasure(remainAvailableWidth.toAtMostMeasureSpec)
        // The width from super is kept, but the height becomes the taller of the two texts plus
        // the vertical padding; the 12dp arrow is not counted.
        setMeasuredDimension(
            measuredWidth,
            max(tipTextView.getMeasureHeight(), jumpTextView.getMeasureHeight()) + getPaddingVertical()
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The arrow's right edge sits inside rootLayout's right padding.
        arrowView.layoutWhenNotGone(
            arrowView.rightToRight(rootLayout) - rootLayout.paddingRight,
            arrowView.centerVertical(rootLayout)
        )
        if (jumpTextView.needLayout()) {
            // Place the jump text left of the arrow when the arrow is shown, else at the right edge
            if (arrowView.needLayout()) {
                // Subtracting marginRight keeps the jump text's 1dp right margin as a gap before
                // the arrow.
                jumpTextView.layout(
                    jumpTextView.rightToLeft(arrowView) - jumpTextView.marginRight(),
                    jumpTextView.centerVertical(rootLayout)
                )
            } else {
                jumpTextView.layout(
                    jumpTextView.rightToRight(rootLayout) - rootLayout.paddingRight,
                    jumpTextView.centerVertical(rootLayout)
                )
            }
        }
        // The tip text starts at the left padding whatever the other views do, so the width limit
        // set in onMeasure is what stops it from overlapping them.
        tipTextView.layoutWhenNotGone(rootLayout.paddingLeft, tipTextView.centerVertical(rootLayout))
    }

    /**
     * A null config hides the whole widget and leaves the child views as they were.
     */
    fun setData(activity: Activity, config: FeedbackTipConfig?) {
        if (config == null) {
            visibility = View.GONE
            return
        }
        setBackgroundColor(
            CTFlowViewUtils.parseColorWithDefault(config.bgColor, Color.parseColor("#FFF8F2"))
        )
        val tipTexts = config.tipText
        if (!tipTexts.isNullOrEmpty()) {
            // Each tip segment is appended with its own optional colour and bold style. After
            // build, the text is checked, so a result with no text hides tipTextView.
            val span = SpanUtils.with(tipTextView)
            tipTexts.forEach { tipText ->
                span.append(tipText.text)
                tipText.textColorInt?.let { span.setForegroundColor(it.toInt()) }
                if (tipText.isBold) {
                    span.setBold()
                }
            }
            span.build()
            tipTextView.visibility =
                if (tipTextView.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        } else {
            tipTextView.visibility = View.GONE
        }
        // Android's setOnClickListener also makes the view clickable, so the two branches set
        // clickability in opposite directions.
        if (config.jumpUrl.isNullOrEmpty()) {
            isClickable = false
            arrowView.visibility = View.GONE
        } else {
            arrowView.visibility = View.VISIBLE
            setOnClickListener { view -> openJumpUrl(activity, config, view) }
        }
        setTextOrHide(config.jumpText, jumpTextView)
        // The widget stays visible only when at least one of the two texts is visible; the arrow
        // on its own does not keep it shown.
        visibility =
            if (tipTextView.visibility == View.VISIBLE || jumpTextView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

}
