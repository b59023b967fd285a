/*
 * Classifies the device as LOW_END, MIDDLE_END or HIGH_END and reports hardware, screen and
 * accessibility details; on Android R and later it also reports how the previous process exited.
 * start() first reads the exit info along with the page details the last session saved in
 * CTKVStorage. It then registers a page-view listener that keeps those keys current on a
 * background thread, and then runs reportDeviceLevel. reportDeviceLevel reads per-core data from
 * /proc/cpuinfo and sysfs, picks the fastest core, and compares memory, core count and scaled
 * frequency with thresholds from remote config or a built-in default. The resulting level is
 * stored in DeviceUtil, UBT global vars and CTKVStorage, and logged as a metric.
 */
package ctrip.business.performance

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.ctrip.ubt.mobile.UBTBusinessManager
import com.ctrip.ubt.mobile.UBTMobileAgent
import ctrip.android.basebusiness.accessible.CTAccessibleManger
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.pagemeta.CTPageMeta
import ctrip.foundation.storage.CTKVStorage
import ctrip.foundation.util.AppInfoUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogPrivateUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import monitor.MonitorConfig
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import okhttp3.internal.toLongOrDefault
import org.json.JSONObject

/**
 * 设备性能监控
 */
internal class DevicePerformanceReporter(private val config: MonitorConfig) : MonitorModule {

    override fun start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 获取上次退出信息并打印
            AppInfoUtil.getLastExitInfo()?.also { exitInfo ->
                val exitReason = AppInfoUtil.getExitReason(exitInfo)
                // Multi-window flags are merged into the exit metric; getMultiWindowInfo yields an
                // empty map when no activity is current or when it throws.
                val kvMap = mapOf(
                    "reason" to exitReason,
                    "exitInfo" to exitInfo.toString(),
                ) + getMultiWindowInfo()
                UBTLogUtil.logMetric("o_app_launch", 1.0, kvMap)
                // This read must happen before registerPageViewListener, because that call
                // schedules writes that replace the previous session's lastPageId with the current
                // page.
                val lastPageId = CTKVStorage.getInstance().getString("CTMonitor", "lastPageId", "")
                if ("user_kill" == exitReason && StringUtil.isNotBlank(lastPageId)) {
                    // Milliseconds between MonitorEnv.lastReportTime and the exit timestamp,
                    // converted to seconds; for example, a 90000 ms gap gives 90.0.
                    val useTimeSec = (MonitorEnv.lastReportTime - exitInfo.timestamp) / 1000.0f
                    val terminateParams: Map<String, Any?> = mapOf(
                        "duration" to useTimeSec,
                        "pageId" to lastPageId,
                        "pageType" to CTKVStorage.getInstance().getString("CTMonitor", "lastPageType", ""),
                        "pageName" to CTKVStorage.getInstance().getString("CTMonitor", "lastPageName", ""),
                        "productName" to CTKVStorage.getInstance().getString("CTMonitor", "lastProductName", ""),
                    )
                    UBTLogUtil.logMetric("o_app_terminate", 1.0, terminateParams)
                    LogUtil.obj("CTMonitorCommonModule", "o_app_terminate", terminateParams)
                }
            }
        }
        registerPageViewListener()

        // Exceptions from the device-level report are logged and do not propagate out of start(),
        // and the page listener is already registered by then.
        try {
            reportDeviceLevel()
        } catch (t: Exception) {
            LogUtil.eWithUBT("reportDeviceInfo error", t)
        }
    }

    /**
     * 是否可以跟踪前台页面
     */
    private fun isTrackablePageId(pageId: String): Boolean {
        // Rejects empty IDs and the two placeholder IDs, so backgrounding or an undefined page
        // does not overwrite the last real page.
        return !StringUtil.isEmpty(pageId) && "sdk_enter_background" != pageId && "undefine" != pageId
    }

    private fun persistLastPageId(pageId: String) {
        // The storage writes run on a background thread, so saved values can lag slightly behind
        // the page change that triggered them.
        ThreadUtils.runOnBackgroundThread {
            if (isTrackablePageId(pageId)) {
                LogUtil.d("CTMonitorCommonModule", "save page id: $pageId")
                CTKVStorage.getInstance().setString("CTMonitor", "lastPageId", pageId)
                // Name, type and product are written only when page meta is available; otherwise
                // they keep an earlier page's values while lastPageId changes.
                CTPageMeta.getInstance().pageMetaInfo?.also {
                    CTKVStorage.getInstance().setString("CTMonitor", "lastPageName", it.pageName ?: "")
                    CTKVStorage.getInstance().setString("CTMonitor", "lastPageType", it.pageType.type ?: "")
                    CTKVStorage.getInstance().setString("CTMonitor", "lastProductName", it.productName ?: "")
                }
            }
        }
    }

    /**
     * 注册页面监听
     */
    private fun registerPageViewListener() {
        // Seeds storage with the page that is current at start, then lets the listener keep it
        // updated; the listener's pageName argument is stored as the page ID.
        persistLastPageId(UBTLogPrivateUtil.getUBTLatestPageID()!!)
        UBTBusinessManager.getInstance().addPageViewChangeListener(object : UBTBusinessManager.IUBTExtraKeyDataListener {
            override fun onResult(pageName: String, map: MutableMap<String?, String?>) {
                persistLastPageId(pageName)
            }
        })
    }

    /**
     * Fallback used when no remote DeviceLevelConfig exists; its thresholds match the optDouble
     * defaults in reportDeviceLevel. If parsing fails, the empty object has no enable flag, so
     * reportDeviceLevel returns without reporting.
     */
    private fun defaultDeviceLevelConfig(): JSONObject {
        return try {
            JSONObject("{\"enable\":true,\"cortex-xParts\":[\"0xD44\",\"0xD48\",\"0xD4E\",\"0xD82\",\"0xD85\"],\"taiShanParts\":[\"0xd02\",\"0xd03\",\"0xd05\"],\"middleLevelMem\":4.2,\"highLevelMem\":6.5,\"middleLevelCpuFrequency\":1.88,\"highLevelCpuFrequency\":2.99}")
        } catch (t: Exception) {
            JSONObject()
        }
    }

    private fun reportDeviceLevel() {
        // This local config is the device-level JSON and shadows the MonitorConfig property, which
        // addDarkModeInfo still reads.
        val config = CtripMobileConfigManager.getMobileConfigModelByCategory("DeviceLevelConfig")?.configJSON() ?: defaultDeviceLevelConfig()
        if (!config.optBoolean("enable", false)) {
            return
        }
        val deviceInfoMap = mutableMapOf<String, String>()
        val middleLevelMem = config.optDouble("middleLevelMem", 4.2)
        val highLevelMem = config.optDouble("highLevelMem", 6.5)
        val middleLevelCpuFrequency = config.optDouble("middleLevelCpuFrequency", 1.88)
        val highLevelCpuFrequency = config.optDouble("highLevelCpuFrequency", 2.99)
        val cpuInfo = readCpuInfo()
        val fastestCore = findFastestCore(cpuInfo)
        // Total memory and disk sizes divided by 1024 three times; for example, 8589934592 gives
        // 8.0.
        val memGB = DeviceUtil.getTotalMemorySize().toFloat().div(1024 * 1024).div(1024)
        val diskSizeGB = DeviceUtil.getDiskTotalSize().toFloat().div(1024 * 1024).div(1024)
        // The device* and dev_* keys repeat some values under two naming schemes. The dev_ CPU
        // frequency, part and implementer keys are added only for devices that pass the memory and
        // core-count check.
        deviceInfoMap["deviceMemorySize"] = memGB.toString()
        deviceInfoMap["deviceDiskSize"] = diskSizeGB.toString()
        deviceInfoMap["deviceCpuFrequency"] = fastestCore.maxFreq.toString()
        deviceInfoMap["deviceCpuModel"] = cpuInfo.model
        deviceInfoMap["deviceCpuManufacturer"] = cpuInfo.manufacturer
        deviceInfoMap["deviceCpuCoreCount"] = cpuInfo.coreCount.toString()
        deviceInfoMap["dev_memSize"] = memGB.toString()
        deviceInfoMap["dev_cpuModel"] = cpuInfo.model
        deviceInfoMap["dev_cpuManufacturer"] = cpuInfo.manufacturer
        deviceInfoMap["dev_cpuCoreCount"] = cpuInfo.coreCount.toString()
        // Worked example with the default config: 8 cores, 7.5 GB and a fastest core of 3.0 GHz
        // whose part is not in cortex-xParts give 3.0 × 0.8 = 2.4. That is at least 1.88 but below
        // 2.99, so the result is MIDDLE_END. The same core with a listed part keeps 3.0 and, with
        // memory of at least 6.5, is HIGH_END.
        val deviceLevel = when {
            memGB < middleLevelMem || cpuInfo.coreCount < 8 -> "LOW_END"
            else -> {
                deviceInfoMap["dev_cpuFrequency"] = fastestCore.maxFreq.toString()
                deviceInfoMap["dev_cpuPart"] = fastestCore.info["CPU part"] ?: ""
                deviceInfoMap["dev_cpuImplementer"] = fastestCore.info["CPU implementer"] ?: ""
                // Kirin SoCs with a matching core skip the frequency check. Because cpuInfo.model
                // is "unknown" below Android S, this branch can only be taken on S and later.
                when {
                    "Kirin" == cpuInfo.model && isTaiShanCore(fastestCore, config) -> {
                        "HIGH_END"
                    }

                    else -> {
                        val scaledMaxFreq = scaleFrequency(fastestCore, config)
                        if (scaledMaxFreq < middleLevelCpuFrequency) {
                            "LOW_END"
                        } else if (scaledMaxFreq < highLevelCpuFrequency || memGB < highLevelMem) {
                            "MIDDLE_END"
                        } else {
                            "HIGH_END"
                        }
                    }
                }
            }
        }
        // The level is published in three places: DeviceUtil, UBT global vars, and CTKVStorage
        // after the metric is logged.
        DeviceUtil.mDeviceTypeLevel = DeviceUtil.DeviceTypeLevel.create(deviceLevel)
        UBTMobileAgent.getInstance().setGlobalVars(
            mutableMapOf(
                "deviceLevel" to deviceLevel
            )
        )
        deviceInfoMap["deviceLevel"] = deviceLevel
        val windowSize = DeviceUtil.getWindowRealSize()
        deviceInfoMap["deviceScreenWidth"] = windowSize!![0].toString()
        deviceInfoMap["deviceScreenHeight"] = windowSize[1].toString()
        // Foldables are classified first and skip the dp and tablet checks, so their map has no
        // dev_screen or dev_isTablet keys.
        val deviceType = when {
            DeviceUtil.isFoldDevice() -> "foldable"
            else -> {
                val currentContext = FoundationContextHolder.context
                val dm = currentContext.resources.displayMetrics
                // Dp size is pixels divided by density; for example, 1080 px at density 2.75 gives
                // about 392.7 dp.
                val screenHeightInDp = dm.heightPixels / dm.density
                val screenWidthInDp = dm.widthPixels / dm.density
                deviceInfoMap["dev_screenWidth"] = screenWidthInDp.toString()
                deviceInfoMap["dev_screenHeight"] = screenHeightInDp.toString()
                val tabletInUIConfig = isTabletLayout(currentContext)
                // A device counts as a tablet if either the resource flag or the large
                // screen-layout bucket says so, and the two flags are recorded only in that case.
                val tabletInSW =
                    currentContext.resources.getBoolean(R.bool.ct_performance_isTablet)
                when {
                    tabletInSW || tabletInUIConfig -> {
                        deviceInfoMap["dev_isTabletBySW"] = if (tabletInSW) "1" else "0"
                        deviceInfoMap["dev_isTabletByConfig"] = if (tabletInUIConfig) "1" else "0"
                        "tablet"
                    }

                    else -> "default"
                }
            }
        }
        deviceInfoMap["deviceType"] = deviceType
        // deviceVoiceOver is omitted when no base info provider is registered.
        if (FoundationLibConfig.getBaseInfoProvider() != null) {
            deviceInfoMap["deviceVoiceOver"] = if (FoundationLibConfig.getBaseInfoProvider().voiceOverEnabled) "1" else "0"
        }
        addFontScaleInfo(deviceInfoMap)
        addDarkModeInfo(deviceInfoMap)
        UBTLogUtil.logMetric("o_app_device_level", 1.0, deviceInfoMap)
        CTKVStorage.getInstance().setString("CTMonitor", "deviceLevel", deviceLevel)
        if (LogUtil.xlgEnabled()) {
            LogUtil.obj("CTMonitorCommonModule", "reportDeviceInfo ", deviceInfoMap)
        }
    }

    private fun getMultiWindowInfo(): Map<String, Any> {
        return try {
            FoundationContextHolder.getCurrentActivity()?.let {
                mapOf(
                    "magicWindow" to DeviceUtil.isInMagicWindowMode(it),
                    "multiWindow" to DeviceUtil.isInMultiWindowMode(it)
                )
            } ?: emptyMap()
        } catch (t: Exception) {
            emptyMap()
        }
    }

    /**
     * Runs the command and joins its stdout lines with no separator. On IOException it prints the
     * stack trace and returns whatever was read, which may be empty. The process is destroyed
     * after reading, even if reading throws.
     */
    private fun execCommand(cmd: String): String {
        val result = StringBuilder()
        try {
            val process = Runtime.getRuntime().exec(cmd)
            try {
                BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        result.append(line)
                    }
                }
            } finally {
                process.destroy()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result.toString()
    }

    /**
     * Parses /proc/cpuinfo into one map per processor block, keyed by that block's processor
     * value. A line containing a colon adds a trimmed key/value pair to the current block, and any
     * other line, such as the blank separator, closes it. Blocks without a processor entry are
     * dropped, and only the text between the first and second colon is kept as the value. On an
     * error, the blocks parsed so far are returned.
     */
    private fun readProcCpuInfo(): Map<String, Map<String, String>> {
        var mData: MutableMap<String, String>
        val arrayOfCores = HashMap<String, Map<String, String>>()
        try {
            val br = BufferedReader(FileReader("/proc/cpuinfo"))
            var line: String?
            mData = HashMap()

            while (br.readLine().also { line = it } != null) {
                val result = line!!.split(":")

                if (result.size > 1) {
                    mData[result[0].trim()] = result[1].trim()
                } else {
                    val coreId = mData["processor"]
                    if (coreId != null) {
                        arrayOfCores[coreId] = mData
                    }
                    mData = HashMap()
                }
            }

            br.close()
        } catch (e: Exception) {
            LogUtil.e("error when getCPUInfoByCmd", e)
        }

        return arrayOfCores
    }

    private fun readCpuCores(coreCount: Int): MutableList<CpuCoreInfo> {
        val cpuCores = mutableListOf<CpuCoreInfo>()
        val procCpuCores = readProcCpuInfo()
        for (i in 0 until coreCount) {
            // cpuinfo_max_freq is in kHz, so dividing by 1e6 gives GHz; for example, 2841600
            // becomes 2.8416. Unreadable or non-numeric output becomes 0, and a core with no
            // matching /proc block gets empty info.
            val maxFreq = execCommand("cat /sys/devices/system/cpu/cpu$i/cpufreq/cpuinfo_max_freq").toLongOrDefault(0)
            cpuCores.add(CpuCoreInfo(maxFreq / 1e6f, procCpuCores[i.toString()] ?: emptyMap()))
        }
        return cpuCores
    }

    private fun readCpuInfo(): CpuInfo {
        val coreCount = Runtime.getRuntime().availableProcessors()
        val cpuCores = readCpuCores(coreCount)
        val manufacturer: String
        val model: String
        // SoC manufacturer and model exist only from Android S; older versions report "unknown".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            manufacturer = Build.SOC_MANUFACTURER
            model = Build.SOC_MODEL
        } else {
            manufacturer = "unknown"
            model = "unknown"
        }
        return CpuInfo(coreCount, cpuCores, manufacturer, model)
    }

    /**
     * Because the comparison is strictly greater, the first of several equally fast cores wins. If
     * every frequency is 0, a placeholder with 0 GHz and empty info is returned, which falls below
     * any positive middle frequency threshold.
     */
    private fun findFastestCore(cpuInfo: CpuInfo): CpuCoreInfo {
        var fastestCore: CpuCoreInfo? = null
        var freq = 0.0f
        for (core in cpuInfo.cpuCoreInfo) {
            if (core.maxFreq > freq) {
                freq = core.maxFreq
                fastestCore = core
            }
        }
        return fastestCore ?: CpuCoreInfo(0.0f, emptyMap())
    }

    /**
     * Cores whose part appears in cortex-xParts (ignoring case) keep their real frequency, and
     * without that array nothing is scaled. Other cores are multiplied by a factor from
     * cortexEquivalentFreq, keyed by the lowercased part and defaulting to 0.8. The built-in
     * default has no cortexEquivalentFreq, so an unlisted 2.4 GHz core becomes 1.92.
     */
    private fun scaleFrequency(cpuCoreInfo: CpuCoreInfo, config: JSONObject): Float {

        val cortex_x = config.optJSONArray("cortex-xParts")
        if (null == cortex_x) {
            return cpuCoreInfo.maxFreq
        }

        val part = cpuCoreInfo.info["CPU part"] ?: ""
        for (i in 0 until cortex_x.length()) {
            if (cortex_x.optString(i)?.equals(part, true) == true) {
                return cpuCoreInfo.maxFreq
            }
        }

        val cortexEquivalentFreq = config.optJSONObject("cortexEquivalentFreq")
        val equivalentFreq: Float? = cortexEquivalentFreq?.optDouble(part.lowercase(Locale.ROOT), 0.8)?.toFloat()
        return cpuCoreInfo.maxFreq * (equivalentFreq ?: 0.8f)
    }

    /**
     * Requires the implementer field to equal "0x48", ignoring case. The part is then matched
     * against taiShanParts from config, or against the three built-in values when config has no
     * such array.
     */
    private fun isTaiShanCore(cpuCoreInfo: CpuCoreInfo, config: JSONObject): Boolean {
        if ("0x48".equals(cpuCoreInfo.info["CPU implementer"], true)) {
            val part = cpuCoreInfo.info["CPU part"] ?: ""
            val taiShanParts = config.optJSONArray("taiShanParts")
                ?: return "0xd02".equals(part, true) || "0xd03".equals(part, true) || "0xd05".equals(part, true)
            for (i in 0 until taiShanParts.length()) {
                if (taiShanParts.optString(i)?.equals(part, true) == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Masks out the size bucket and accepts LARGE or anything above it, so XLARGE screens also
     * count.
     */
    private fun isTabletLayout(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * fontScale uses the app's own scale factor when it is enabled; otherwise it repeats the
     * system value.
     */
    private fun addFontScaleInfo(deviceInfoMap: MutableMap<String, String>) {
        val systemFontScale = FoundationContextHolder.context.resources.configuration.fontScale.toString()
        deviceInfoMap["systemFontScale"] = systemFontScale
        val fontScaleFactor = CTAccessibleManger.fontScaleFactor
        deviceInfoMap["fontScale"] = if (fontScaleFactor.enable) fontScaleFactor.fontScaleFactor.toString() else systemFontScale
    }

    private fun addDarkModeInfo(deviceInfoMap: MutableMap<String, String>) {
        // Before Android Q this is always "false"; from Q on, the night bits of uiMode decide.
        deviceInfoMap["isOSDarkModeEnabled"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val currentUiMode: Int = FoundationContextHolder.context.resources.configuration.uiMode
            val currentNightMode: Int = currentUiMode and Configuration.UI_MODE_NIGHT_MASK
            (currentNightMode == Configuration.UI_MODE_NIGHT_YES).toString()
        } else {
            false.toString()
        }
        // Reads the constructor's MonitorConfig, not the device-level JSON.
        deviceInfoMap["isAPPDarkModeEnabled"] = config.isAppDarkModeEnabled.toString()
    }
}
