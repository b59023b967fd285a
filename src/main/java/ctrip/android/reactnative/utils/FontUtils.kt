/*
 * Registers fonts stored inside the current CRN bundle with React Native's font manager, reading
 * their bytes from memory instead of from extracted files. handleFont is the entry point: it
 * checks a per-product config switch, deletes the product's fonts and assets folders, then picks
 * bundle keys that look like font files and contain a '$'. resolveFontName reduces each key to the
 * name used for registration, and createTypeFaceFromBuffer turns the key's bytes into a Typeface.
 * Registered and skipped keys are collected into two maps and reported in one summary metric at
 * the end.
 */
package ctrip.android.reactnative.utils

import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontStyle
import android.os.Build
import androidx.annotation.RequiresApi
import com.facebook.react.common.assets.ReactFontManager
import com.facebook.react.runtime.BridgelessReactContext
import com.facebook.react.runtime.ReactHostImpl
import ctrip.android.pkg.util.PackageUtil
import ctrip.android.reactnative.CRNConfig
import ctrip.crn.instance.CRNInstanceInfo
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.UBTLogUtil
import java.io.File
import java.nio.ByteBuffer

object FontUtils {
    /**
     * Builds a Typeface from raw font bytes on API 29 and above, taking the style's weight and
     * slant from the font itself; any exception yields null so the caller skips that font.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun createTypeFaceFromBuffer(fontBytes: ByteArray): Typeface? {
        return try {
            val fontData = ByteBuffer.allocateDirect(fontBytes.size)
            fontData.put(fontBytes)
            val font = Font.Builder(fontData).build()
            val fontFamily = FontFamily.Builder(font).build()
            val fontStyleWeight = font.style.weight
            val fontStyleSlant = font.style.slant
            val builder = Typeface.CustomFallbackBuilder(fontFamily)
                .setStyle(FontStyle(fontStyleWeight, fontStyleSlant))
            builder.build()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Expects the host's current context to be a BridgelessReactContext, since the cast below
     * throws otherwise.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @JvmStatic
    fun handleFont(reathost: ReactHostImpl) {
        val crnInstanceInfo: CRNInstanceInfo? = reathost.getCRNInstanceInfo()
        val inUseProductName: String = crnInstanceInfo?.inUseProductName ?: ""
        // loading resources from memory is disabled for this product
        if (!CRNConfig.enableLoadResFromMemory(inUseProductName)) {
            return
        }

        // before handle font delete fonts and assets dirs
        val bridgelessReactContext = reathost.getCurrentReactContext() as BridgelessReactContext
        val bundlePath = PackageUtil.getHybridModuleDirectoryPath(inUseProductName)
        var dir = File("$bundlePath/fonts")
        if (dir.exists()) {
            FileUtil.deleteFolderAndFile(dir)
        }
        dir = File("$bundlePath/assets")
        if (dir.exists()) {
            FileUtil.deleteFolderAndFile(dir)
        }

        // scan all fonts
        val allResourceKeyFromCRNBundle =
            bridgelessReactContext.getAllResourceKeyFromCRNBundle()
        // A key counts as a font only if it ends with otf or ttf and contains '$'; a null key list
        // leaves fontList null, so nothing is registered.
        val fontList = allResourceKeyFromCRNBundle?.filter {
            (it.endsWith("otf") || it.endsWith("ttf")) && it.contains("$")
        }
        val registerList = mutableMapOf<String, String>()
        val unRegisterList = mutableMapOf<String, String>()
        fontList?.forEach {
            // processKey is the name registered with ReactFontManager, while fontName is the key's
            // last path segment with its extension; for example, fonts/icon$v2.ttf gives
            // processKey icon and fontName icon$v2.ttf.
            val processKey = resolveFontName(it)
            var fontName = it
            if (fontName.contains("/")) {
                fontName = fontName.split("/").last()
            }
            if (processKey != null && CRNMemoryFontHelper.hasUpdateIconFontFile(fontName, processKey)) {
                // A missing resource or a null Typeface leaves the key in neither map, which makes
                // status false in the summary.
                val resourceFromCRNBundle =
                    bridgelessReactContext.getResourceFromCRNBundle(it) ?: return@forEach
                val typeface = createTypeFaceFromBuffer(resourceFromCRNBundle)
                if (typeface != null) {
                    // Map keys are the registered names, so two bundle keys that resolve to the
                    // same name keep only the last one, and the sizes then no longer add up to
                    // fontList.
                    registerList[processKey] = it
                    ReactFontManager.getInstance().addCustomFont(
                        processKey,
                        typeface
                    )
                    val mutableMapOf = mutableMapOf<String, Any>(
                        "productName" to inUseProductName,
                        "fontName" to processKey,
                        "fontOriginName" to fontName
                    )
                    UBTLogUtil.logMetric("o_crn_register_iconfont", 0, mutableMapOf)
                }
            } else {
                // Keys whose name cannot be resolved all share the entry unknown, so only the last
                // such key is kept.
                unRegisterList[processKey ?: "unknown"] = it
            }
        }

        // Log marker for record
        val mutableMapOf = mutableMapOf<String, Any>("productName" to inUseProductName)
        // Exceptions while filling the map are swallowed so that the summary metric below is still
        // logged.
        try {
            mutableMapOf["total"] = fontList?.size ?: 0
            mutableMapOf["registerList"] = registerList
            mutableMapOf["registerListSize"] = registerList.size
            mutableMapOf["unRegisterList"] = unRegisterList
            mutableMapOf["unRegisterListSize"] = unRegisterList.size
            val isEqual =
                fontList != null && unRegisterList.size + registerList.size == fontList.size
            // status is true only when no key was dropped and no two keys collided within the same
            // map.
            mutableMapOf["status"] = isEqual
        } catch (ignore: Exception) { }
        UBTLogUtil.logMetric("o_crn_register_iconfont_info", 0, mutableMapOf)
    }

    /**
     * Returns null unless the key splits into exactly two parts, for example a$b$c.ttf or a key
     * ending in '$'; trailing empty pieces are dropped before counting.
     */
    private fun resolveFontName(fontKey: String): String? {
        // the font name is the last path segment before the single '$' in the key
        val slices = fontKey.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (slices.size == 2) {
            val left = slices[0]
            val leftSlices = left.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val fontName = leftSlices[leftSlices.size - 1]
            return fontName
        }
        return null
    }
}
