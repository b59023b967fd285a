/*
 * Runnable posted when the replace dialog is cancelled; it asks the panel widget to show the
 * keyboard if needed.
 */
package ctrip.base.ui.emoticonkeyboard.input.pic

import ctrip.base.ui.emoticonkeyboard.input.CTInputPannelWidget

/**
 * 点击取消，弹出键盘的runnable
 */
internal class ShowKeyboardAfterCancel(val widget: CTInputPannelWidget) : Runnable {
    override fun run() {
        widget.showShowKeyboardIfNeed()
    }
}
