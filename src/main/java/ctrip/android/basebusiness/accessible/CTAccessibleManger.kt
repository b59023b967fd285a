/*
 * Turns the system font scale into a capped app font scale, applies it to page contexts and
 * WebView text zoom, and tracks touch exploration, telling registered listeners about changes. The
 * init block runs once, on first access: only when the base info provider enables EAA does it
 * request the URL blacklist config, seed the voice-over state and subscribe to touch exploration
 * changes. Dynamic font also needs its own flag, and when set, configuration changes flow through
 * updateFontFactor into calcAccessibleFontScale and then notifyFontScaleChange.
 * HybridBlackListCallback fills the blacklists, and getTextZoomWithUrl reads them.
 */
package ctrip.android.basebusiness.accessible

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.view.accessibility.AccessibilityManager
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.util.LogUtil
import java.util.concurrent.CopyOnWriteArrayList

object CTAccessibleManger {
    const val TAG = "CTAccessibleManger"

    /**
     * 字体缩放 历史映射map
     */
    private val fontScaleMap = mapOf(
        1.6f to 1.45f,
        1.7f to 1.6f,
        1.8f to 1.65f,
        1.9f to 1.7f,
        2.0f to 1.75f,
    )
    /**
     * Notifications iterate over a snapshot of this list, so a listener may register or unregister
     * during a callback without a ConcurrentModificationException.
     */
    private val fontChangeObservers = CopyOnWriteArrayList<CTAccessibleChangeListener>()
    val fontScaleFactor = CTEAADynamicTypeFont()
    val voiceOver = CTEAAVoiceOver()
    const val DEFAULT_MAX_FONT_SCALE = 1.75f

    /**
     * 动态字体黑名单
     */
    internal val hybridBlackList = CopyOnWriteArrayList<String>()
    internal val hybridRegexBlackList = CopyOnWriteArrayList<Regex>()


    fun isDynamicTypeFontSupported(): Boolean {
        return fontScaleFactor.enable
    }

    fun isVoiceOverRunning() = voiceOver.isVoiceOverRunning()


    init {
        if (FoundationLibConfig.getBaseInfoProvider()?.enableEAACompile() == true) {
            CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(
                "EAA_Url_Config",
                HybridBlackListCallback,
                true
            )

            if (FoundationLibConfig.getBaseInfoProvider()?.enableDynamicFont() == true) {
                // The flag must be set before the check at the end of init, which registers the
                // configuration callback only when it is true.
                fontScaleFactor.enable = true
                //初始化字体配置
                val context: Context? = FoundationContextHolder.getApplication()
                val fontFactor = context?.resources?.configuration?.fontScale ?: 1.0f
                // No listener can be registered yet, because registering first triggers this init,
                // so this initial notification reaches nobody.
                calcAccessibleFontScale(fontFactor)
            }

            val voiceOverEnable =
                FoundationLibConfig.getBaseInfoProvider()?.voiceOverEnabled ?: false
            voiceOver.setVoiceOverRunning(voiceOverEnable)
            //监听无障碍模式改变通知
            var accessibilityManager = FoundationContextHolder.context.getSystemService(
                Context.ACCESSIBILITY_SERVICE
            ) as AccessibilityManager
            // State is stored before listeners are notified, so a listener calling
            // isVoiceOverRunning sees the new value.
            accessibilityManager.addTouchExplorationStateChangeListener { enabled ->
                voiceOver.setVoiceOverRunning(enabled)
                notifyVoiceOverChange(enabled)
            }
        }

        if (fontScaleFactor.enable) {
            FoundationContextHolder.getApplication()?.registerComponentCallbacks(object :
                ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    updateFontFactor(newConfig.fontScale)
                }

                override fun onLowMemory() {
                }
            })
        }

    }


    /**
     * Example: system 1.8 maps to 1.65, below the 1.75 cap; 2.5 is not in the map and is capped to
     * 1.75; 0.85 stays 0.85. Listeners are notified on every call, even when the value is
     * unchanged.
     */
    private fun calcAccessibleFontScale(systemFontScale: Float): Float {
        val fontFactor = fontScaleMap[systemFontScale] ?: systemFontScale

        val finalFontFactor = fontFactor.coerceAtMost(DEFAULT_MAX_FONT_SCALE)
        fontScaleFactor.apply {
            // Inside apply, fontScaleFactor resolves to the receiver's Float property, so the old
            // scale is saved before it is overwritten.
            fontOldScaleFactor = fontScaleFactor
            fontScaleFactor = finalFontFactor
            systemFontScaleFactor = systemFontScale
        }

        notifyFontScaleChange()
        return finalFontFactor
    }

    private fun getAccessibleTextZoom(context: Context?, url: String): Int {
        var textZoom: Int = 100
        try {
            val uri: Uri = Uri.parse(url)
            // disableFontScaling equal to "1" forces 100. A multiplier of 1 or less is ignored, so
            // 0.8 yields the full scale, for example 150 at system scale 1.5. toInt truncates the
            // fraction.
            val disableFontScaling = uri.getQueryParameter("disableFontScaling")
            val maxFontSizeMultiplier =
                uri.getQueryParameter("maxFontSizeMultiplier")

            // The result is a percentage. A multiplier above 1 caps the zoom, so 1.3 limits it to
            // 130. The raw system scale of the context is used, and the mapped
            // factor only when there is no context. A non-numeric multiplier throws, which leaves
            // 100.
            textZoom = if ("1" != disableFontScaling) {
                val webFontScaleFactor: Float =
                    if (maxFontSizeMultiplier != null && maxFontSizeMultiplier.toFloat() > 1.0f) {
                        (context?.resources?.configuration?.fontScale
                            ?: fontScaleFactor.fontScaleFactor).coerceAtMost(maxFontSizeMultiplier.toFloat())
                    } else {
                        context?.resources?.configuration?.fontScale
                            ?: fontScaleFactor.fontScaleFactor
                    }
                (webFontScaleFactor * 100).toInt()
            } else {
                100
            }
        } catch (e: Exception) {
        }
        return textZoom
    }


    /**
     * Listeners get the shared state object itself, so they read fontScaleFactor and
     * fontOldScaleFactor as they are when they handle the call.
     */
    private fun notifyFontScaleChange() {
        fontChangeObservers.forEach {
            it?.onFontFactorChange(fontScaleFactor)
            LogUtil.d(TAG, "notifyFontScaleChange: ${it}")
        }
    }

    internal fun notifyVoiceOverChange(isRunning: Boolean) {
        fontChangeObservers.forEach {
            it?.onVoiceOverChange(isRunning)
            LogUtil.d(TAG, "notifyVoiceOverChange: ${it}")
        }
    }


    fun getAccessibleContext(
        base: Context?,
        accessiblePage: IAccessiblePage,
    ): Context? {
        base ?: return null
        // The base configuration is copied, so changing fontScale does not alter the base
        // context's resources.
        val currentConfig = Configuration(base.resources?.configuration)
        val fontScaleFactor = fontScaleFactor.fontScaleFactor
        val configuration = Configuration(currentConfig)
        val enableEAAFontScale = accessiblePage.enableEAAFontScale()
        // Uses the mapped factor, not the raw system scale. Example: factor 1.65 with page max 1.5
        // gives 1.5; if the page disables EAA scaling it gives 1.0; a factor of 0.85 stays 0.85
        // either way.
        configuration.fontScale =
            fontScaleFactor.coerceAtMost(if (enableEAAFontScale) accessiblePage.customMaxFontScaleFactor else 1.0f)

        val context = base.createConfigurationContext(configuration)
        return AccessibleContextWrapper(context)
    }

    // region H5动态字体配置

    fun getTextZoomWithUrl(context: Context?, url: String?): Int {
        // A null or empty URL, or any blacklist hit, returns 100 at once; substring entries are
        // checked before regex entries.
        if (url.isNullOrEmpty()) return 100

        hybridBlackList.forEach {
            if (url.contains(it)) {
                LogUtil.d(TAG, "getTextZoomWithUrl: url is in hybridBlackList: $it")
                return 100
            }
        }


        if (url.containsAnyRegex(hybridRegexBlackList)) return 100

        return getAccessibleTextZoom(context, url)
    }

    private fun String.containsAnyRegex(regexList: List<Regex>): Boolean {
        if (regexList.isNullOrEmpty()) return false

        regexList.forEach {
            // matches requires the whole URL to match the pattern; a pattern matching only part of
            // the URL does not count.
            if (it.matches(this)) {
                LogUtil.d(TAG, "getTextZoomWithUrl: url is in hybridRegexBlackList: $it")
                return true
            }
        }
        return false
    }


    // endregion

    // region Listener

    fun registerFontScaleChangeListener(listener: CTAccessibleChangeListener) {
        // Duplicates are not filtered, so a listener added twice is notified twice, and each
        // remove call removes one occurrence.
        fontChangeObservers.add(listener)
    }

    fun unregisterFontScaleChangeListener(listener: CTAccessibleChangeListener) {
        fontChangeObservers.remove(listener)
    }



    fun updateFontFactor(newFactor :Float)  {
        // Does nothing unless dynamic font is enabled; the configuration callback registered in
        // init calls this too.
        if(isDynamicTypeFontSupported()){
            calcAccessibleFontScale(newFactor)
        }
    }
    // endregion
}
