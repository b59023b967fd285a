/*
 * Holds the dynamic font state that listeners and CTAccessibleManger read; only this module can
 * write it, through the internal setters used by calcAccessibleFontScale.
 */
package ctrip.android.basebusiness.accessible

import android.content.Context
import ctrip.foundation.FoundationContextHolder

class CTEAADynamicTypeFont {

    var enable = false
        internal set

    var systemFontScaleFactor: Float
        internal set

    /**
     * 经过映射并限制上限后的字体缩放值
     */
    var fontScaleFactor = 1.0f
        internal set

    /**
     * fontScaleFactor变化后的旧值
     */
    var fontOldScaleFactor = 1.0f
        internal set

    val fontScaleMaxSize = 50.0f

    init {
        //初始化字体配置
        val context: Context? = FoundationContextHolder.getApplication()
        val fontFactor = context?.resources?.configuration?.fontScale ?: 1.0f
        // Seeded with the raw system scale, unmapped, and 1.0 when there is no application.
        systemFontScaleFactor = fontFactor
    }

    override fun toString(): String {
        return "CTEAADynamicTypeFont(enable=$enable, systemFontScaleFactor=$systemFontScaleFactor, fontScaleFactor=$fontScaleFactor, fontOldScaleFactor=$fontOldScaleFactor, fontScaleMaxSize=$fontScaleMaxSize)"
    }
}
