/*
 * Builds a tip banner in code: a rounded, light-filled text box of up to two lines, with a small
 * close icon laid over its right edge. The owner sets the close action with
 * setOnCloseClickListener and the content with setTips. setTips joins the styled segments into one
 * rich text on the text view.
 */
package ctrip.base.ui.emoticonkeyboard.input.tips

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import ctrip.android.commoncomponent.R
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils
import ctrip.base.ui.emoticonkeyboard.input.config.TipText
import ctrip.business.util.SpanUtils

/**
 * 输入消息提示
 */
class CTInputTipsWidget @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    private val tvTip: TextView
    private val ivClose: ImageView

    init {
        val hPadding = EmoticonKeyboardUtils.dp2px(context, 12)
        val bottomPadding = EmoticonKeyboardUtils.dp2px(context, 10)
        setPadding(hPadding, 0, hPadding, bottomPadding)

        val textColorText = "#555555"
        tvTip = TextView(context).apply {
            // The size is in dip, so the tip text does not grow with the system font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            setTextColor(Color.parseColor(textColorText))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FFF8F2"))
                cornerRadius = EmoticonKeyboardUtils.dp2px(context, 8).toFloat()
            }
            setLineSpacing(0F, 1.2f)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 2
            val vPadding = EmoticonKeyboardUtils.dp2px(context, 8)
            // The 32dp right padding keeps the text clear of the close icon, which is 30dp wide
            // with a 2dp right margin (30 + 2 = 32).
            setPadding(EmoticonKeyboardUtils.dp2px(context, 10), vPadding, EmoticonKeyboardUtils.dp2px(context, 32), vPadding)
        }
        // The text view is added first, so the close icon added after it is drawn on top in the
        // FrameLayout.
        addView(tvTip, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        ivClose = ImageView(context).apply {
            val containerSize = EmoticonKeyboardUtils.dp2px(context, 30)
            setImageResource(R.drawable.emoticon_keyboard_input_tips_close_ic)
            val padding = EmoticonKeyboardUtils.dp2px(context, 8)
            setPadding(padding, padding, padding, padding)
            // The icon is centred vertically at the right edge. Its 8dp padding on each side
            // leaves about 14dp for the drawn image inside the 30dp touch area (30 - 2×8 = 14).
            val params = LayoutParams(containerSize, containerSize).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rightMargin = EmoticonKeyboardUtils.dp2px(context, 2)
            }
            addView(this@apply, params)
        }
    }

    fun setOnCloseClickListener(listener: View.OnClickListener?) {
        ivClose.setOnClickListener(listener)
    }

    /**
     * 设置展示文字
     */
    fun setTips(tips: List<TipText>) {
        // 使用SpanUtils构造富文本
        val spansUtil = SpanUtils.with(tvTip)
        // Segments are appended in list order. Each segment's colour and bold settings apply only
        // to the segment just appended, and a segment with no colour keeps the view's #555555 text
        // colour.
        tips.forEach { data ->
            spansUtil.append(data.text)
            data.textColorInt?.let {
                spansUtil.setForegroundColor(it)
            }
            if (data.isBold) {
                spansUtil.setBold()
            }
        }
        // The value returned by build() is not kept; the call relies on the SpanUtils instance
        // that with() bound to tvTip.
        spansUtil.build()
    }


}
