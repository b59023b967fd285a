/*
 * Runnable posted when the replace dialog is confirmed; it asks the panel widget to show the
 * keyboard if needed.
 */
package ctrip.base.ui.emoticonkeyboard.input.pic

import ctrip.base.ui.emoticonkeyboard.input.CTInputPannelWidget

/**
 * 点击确定，弹出键盘的runnable
 */
internal class ShowKeyboardAfterConfirm(val widget: CTInputPannelWidget) : Runnable {
    override fun run() {
        widget.showShowKeyboardIfNeed()
    }
}
