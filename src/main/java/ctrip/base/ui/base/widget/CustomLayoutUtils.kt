package ctrip.base.ui.base.widget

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
}
