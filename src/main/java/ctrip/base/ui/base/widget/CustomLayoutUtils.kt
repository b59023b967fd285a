package ctrip.base.ui.base.widget

import android.util.TypedValue
import android.widget.TextView

/**
 * Draws the text in a bold face (or back in the regular one) without changing the typeface.
 */
fun TextView.setBold(boldText: Boolean) {
    paint.isFakeBoldText = boldText
    invalidate()
}

object CustomLayoutUtils {

    @JvmName("setTextBold")
    fun TextView.setBold(boldText: Boolean) {
        setBold(this, boldText)
    }

    @JvmStatic
    fun setBold(textView: TextView, boldText: Boolean) {
        textView.paint.isFakeBoldText = boldText
        textView.invalidate()
    }

    fun TextView.setTextSizeRes(dimenRes: Int) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(dimenRes))
    }

    fun TextView.singleLine() {
        isSingleLine = true
        ellipsize = android.text.TextUtils.TruncateAt.END
    }
}
