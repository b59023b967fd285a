/*
 * Accessibility change callbacks; empty default bodies let implementers override only what they
 * need.
 */
package ctrip.android.basebusiness.accessible

interface CTAccessibleChangeListener {
    /**
     * VoiceOver状态变化
     */
    fun onVoiceOverChange(enable: Boolean){}

    /**
     * 动态字体大小变化
     */
    fun onFontFactorChange(newFontFactor: CTEAADynamicTypeFont){}
}
