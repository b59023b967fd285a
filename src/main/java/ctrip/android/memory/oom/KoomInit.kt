/*
 * Sets up the KOOM Java OOM monitor from the "OomMonitorStrategy" mobile config and turns its
 * analysis reports into metrics. init must run first, because checkConfig fills the shared
 * threshold fields and initable. initJavaLeak returns early unless initable is true; otherwise it
 * builds the monitor config from those fields and starts the loop. Each report file reaches the
 * report uploader, which passes it to autoTestUploader when one is set. Otherwise
 * handleReportJsonFile logs one "o_oom_report" metric per gc path and, when alertOOM allows, opens
 * CtripMemoryleakActivity with the details.
 */
package ctrip.android.memory.oom

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.kwai.koom.base.CommonConfig
import com.kwai.koom.base.MonitorManager
import com.kwai.koom.javaoom.monitor.OOMHprofUploader
import com.kwai.koom.javaoom.monitor.OOMMonitor
import com.kwai.koom.javaoom.monitor.OOMMonitorConfig
import com.kwai.koom.javaoom.monitor.OOMReportUploader
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.config.AppInfoConfig
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.MD5
import ctrip.foundation.util.PerformanceUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.io.File
import java.util.UUID

object KoomInit {
    const val TAG = "OOMMonitor"
    /**
     * Keys read from the config JSON by checkConfig.
     */
    const val CONFIG_HEAP_RATIO = "heapRatio"
    const val CONFIG_FD_THRESHOLD = "fdThreshold"
    @JvmField
    var openLeakActivity = true
    /**
     * Default 1500; it changes only when the config holds fdThreshold.
     */
    var fdThreshold = 1500
    /**
     * 0 means setHeapThreshold is never called; any positive value is passed to the builder and
     * reported as heapThresholdRatio.
     */
    var heapRatio = 0f
    /**
     * Reassigned from the config whenever a config JSON is present, falling back to 3.
     */
    var heapOverTimes = 3
    /**
     * Stays false until init runs, so initJavaLeak before init does nothing.
     */
    var initable = false

    //for auto test
    var autoTestUploader: OOMReportUploader? = null
    /**
     * Generated once per process and sent on every o_oom_report metric from that process.
     */
    val triggerId: String? = UUID.randomUUID()?.toString()

    @JvmStatic
    fun init(application: Application) {
        // Runs before the monitor is built, so the fields it writes are already in place when
        // initJavaLeak reads them.
        initable = checkConfig()
        loge("init koom config!!>$initable")
        MonitorManager.e(CommonConfig.Builder()
                .c(application)
                .d { AppInfoConfig.getAppVersionName() }.b())
        ThreadUtils.runOnUiThread { MonitorManager.g() }
    }

    @JvmStatic
    fun initJavaLeak() {
        if (!initable) {
            return
        }
        loge("initJavaLeak!! fdThreshold>$fdThreshold overTimes>$heapOverTimes heapRatio>$heapRatio")
        val builder = OOMMonitorConfig.Builder()
        builder.setEnableHprofDumpAnalysis(true)
        // Positive only when the config supplied heapRatio; for example, 0.8 sets a threshold of
        // 0.8.
        if (heapRatio > 0) {
            builder.setHeapThreshold(heapRatio)
        }
        builder.setFdThreshold(fdThreshold)
        builder.setMaxOverThresholdCount(heapOverTimes)
        builder.setHprofUploader(object : OOMHprofUploader() {
            override fun upload(file: File, type: HprofType) {
                loge("todo, upload hprof " + file.name + " if necessary")
                loge("todo, size>" + file.length())
            }
        })
        builder.setReportUploader(object : OOMReportUploader() {
            override fun upload(file: File, content: String) {
                LogUtil.i(TAG, content)
                loge("todo, upload report " + file.name + " if necessary")
                loge("todo, size>" + file.length())
                // Any exception from parsing, metric logging or starting the activity is logged
                // here and not rethrown to the monitor.
                try {
                    // When a test uploader is set, it fully replaces the normal report handling.
                    if (autoTestUploader != null) {
                        autoTestUploader?.upload(file, content)
                    } else {
                        handleReportJsonFile(file)
                    }
                } catch (e: Exception) {
                    loge("upload report error", e)
                }
            }
        })
        MonitorManager.a(builder.build())
        OOMMonitor.startLoop(true, false, 5000L)
    }

    private fun checkConfig(): Boolean {
        //auto test always enable
        if (ctrip.android.basebusiness.env.Package.isAutomationPackage()) {
            return true;
        }
        val mob = CtripMobileConfigManager.getMobileConfigModelByCategory("OomMonitorStrategy")
        // A missing category or JSON turns monitoring off.
        if (mob == null || mob.configJSON() == null) {
            return false
        }
        val json = mob.configJSON()
        // Absent keys leave the current values; a value that is present but not numeric falls back
        // to 0.8 or 1500.
        if (json.has(CONFIG_HEAP_RATIO)) {
            heapRatio = json.optDouble(CONFIG_HEAP_RATIO, 0.8).toFloat()
        }
        if (json.has(CONFIG_FD_THRESHOLD)) {
            fdThreshold = json.optInt(CONFIG_FD_THRESHOLD, 1500)
        }
        heapOverTimes = json.optInt("heapOverTimes", 3)
        // A missing "enable" key yields false.
        return json.optBoolean("enable")
    }

    /**
     * Read again for each report item, so a change to the "oomAlert" preference applies to the
     * next item; DEV packages always alert.
     */
    private fun alertOOM(): Boolean {
        val shared = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE)
        val alert = shared.getBoolean("oomAlert", false) || ctrip.android.basebusiness.env.Package.isDEVPackage()
        LogUtil.d(TAG, "open memory leak alert activity:$alert")
        return alert
    }

    /**
     * Expects a root object with a "runningInfo" object and a non-empty "gcPaths" array; if any of
     * these is missing, nothing is reported. Each gcPaths entry gets its own model, which copies
     * the shared running info.
     */
    private fun handleReportJsonFile(file: File?) {
        loge("handleReportJsonFile start>$file")
        if (file == null || !file.exists()) {
            loge("report file not exist!!")
            return
        }
        val root = JSON.parseObject(file.readText())
        if (root != null) {
            val jsonObject = root.getJSONObject("runningInfo")
            val array = root.getJSONArray("gcPaths")
            if (jsonObject != null && array != null && !array.isEmpty()) {
                val path_arr = array
                for (o in path_arr) {
                    val model = KoomReportModel().apply {
                        analysisReason = jsonObject.getString("analysisReason")
                        buildModel = jsonObject.getString("buildModel")
                        manufacture = jsonObject.getString("manufacture")
                        dumpReason = jsonObject.getString("dumpReason")
                        jvmMax = jsonObject.getFloatValue("jvmMax")
                        jvmUsed = jsonObject.getFloatValue("jvmUsed")
                        nowTime = jsonObject.getString("nowTime")
                        val fdCount = jsonObject.getString("fdCount")
                        this.fdCount = fdCount
                        this.threadCount = jsonObject.getString("threadCount")
                        fileName = file.name
                    }
                    // A non-object entry still produces a report, but with only the running-info
                    // fields filled.
                    if (o is JSONObject) {
                        val gcPath = o
                        model.apply {
                            leakReason = gcPath.getString("leakReason")
                            instanceCount = gcPath.getIntValue("instanceCount")
                            gcRoot = gcPath.getString("gcRoot")
                        }
                        val path_c = gcPath.getJSONArray("path")
                        if (path_c != null && !path_c.isEmpty()) {
                            // The last reference in the chain is taken as the leak reference.
                            val lastP = path_c.get(path_c.size - 1)
                            if (lastP is JSONObject) {
                                model.leakReference = lastP.getString("reference")
                            }
                            // The references are joined with commas, and the trailing comma is
                            // removed; for example, "a" and "b" give "a,b". pathMD5 is the hex MD5
                            // of that joined string.
                            val sb = StringBuilder()
                            for (c in path_c) {
                                if (c is JSONObject) {
                                    sb.append(c.getString("reference")).append(",")
                                }
                            }
                            sb.deleteCharAt(sb.length - 1)
                            model.path = sb.toString()
                            model.pathMD5 = MD5.hex(model.path)
                        }
                    }
                    loge("report item parsed done")
                    loge("leakReason>>>" + model.leakReason)
                    var bigObject: String? = null
                    val leakReason: String?
                    when {
                        model.leakReason?.startsWith("Primitive Array Size Over Threshold") == true -> {
                            leakReason = "Big Array"
                            bigObject = trimLeakReason(model.leakReason)
                        }
                        model.leakReason?.startsWith("Bitmap Size Over Threshold,") == true -> {
                            leakReason = "Big Bitmap"
                            bigObject = trimLeakReason(model.leakReason)
                        }
                        else -> {
                            leakReason = model.leakReason
                        }
                    }
                    // A null fdCount is read as 0. The fd list is attached only under a fixed
                    // count of 1500, not fdThreshold, and only when runningInfo contains "fdList".
                    val fdCount = Integer.parseInt(model.fdCount ?: "0")
                    if (fdCount < 1500 && jsonObject.containsKey("fdList")) {
                        model.fdDetail = jsonObject.getJSONArray("fdList").toJSONString()
                    }
                    // heapCurrentRatio is a percentage; for example, jvmUsed 192 with jvmMax 256
                    // gives 75.0.
                    UBTLogUtil.logMetric("o_oom_report", 1, mutableMapOf(
                            "triggerId" to triggerId,
                            "analysisReason" to model.analysisReason,
                            "appVersion" to model.appVersion,
                            "buildModel" to model.buildModel,
                            "buildModel" to model.buildModel,
                            "manufacture" to model.manufacture,
                            "dumpReason" to model.dumpReason,
                            "thransactionID" to PerformanceUtil.thransactionID,
                            "jvmMax" to model.jvmMax,
                            "jvmUsed" to model.jvmUsed,
                            "heapCurrentRatio" to (100f * model.jvmUsed!! / model.jvmMax!!),
                            "heapThresholdRatio" to heapRatio,
                            "nowTime" to model.nowTime,
                            "leakReason" to leakReason,
                            "instanceCount" to model.instanceCount,
                            "gcRoot" to model.gcRoot,
                            "leakReference" to model.leakReference,
                            "path" to model.path,
                            "pathMD5" to model.pathMD5,
                            "jsonFileSize" to file.length(),
                            "bigObjectSize" to bigObject,
                            "fdCount" to model.fdCount,
                            "fdDetail" to model.fdDetail,
                            "threadCount" to model.threadCount,
                            "dumpFileName" to model.fileName
                    ))

                    //open the leak detail page when alerts are enabled
                    if (alertOOM()) {
                        // A subset of the metric fields is serialized to JSON for the "leakInfo"
                        // extra, while the path is sent as a separate extra.
                        val leakInfo = mutableMapOf<String, Any?>(
                                "dumpFileName" to model.fileName,
                                "nowTime" to model.nowTime,
                                "leakReason" to leakReason,
                                "leakReference" to model.leakReference,
                                "analysisReason" to model.analysisReason,
                                "dumpReason" to model.dumpReason,
                                "jvmMax" to model.jvmMax,
                                "jvmUsed" to model.jvmUsed,
                                "heapCurrentRatio" to (100f * model.jvmUsed!! / model.jvmMax!!),
                                "heapThresholdRatio" to heapRatio,
                                "instanceCount" to model.instanceCount,
                                "gcRoot" to model.gcRoot,
                                "jsonFileSize" to file.length(),
                                "bigObjectSize" to bigObject,
                                "fdCount" to model.fdCount,
                                "threadCount" to model.threadCount,
                                "fdDetail" to model.fdDetail
                        )
                        // Prefers the foreground activity and falls back to the application
                        // context when there is none.
                        var context: Context? = FoundationContextHolder.getCurrentActivity()
                        if (context == null) {
                            context = FoundationContextHolder.getContext()
                        }
                        val intent = Intent(context, CtripMemoryleakActivity::class.java)
                        val leakInfoJsonStr = JSON.toJSONString(leakInfo)
                        intent.putExtra("leakInfo", leakInfoJsonStr)
                        LogUtil.d(TAG, "go CtripMemoryleakActivity leakInfo:$leakInfoJsonStr")
                        intent.putExtra("path", model.path)
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context.
                        if (context !is Activity) {
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        context?.startActivity(intent)
                    }
                    loge("item reported done")
                }
            }
        }
    }

    /**
     * Returns the text after the first ", ", or "" when the input is null or has no such
     * separator; for example, "X, 12" gives "12".
     */
    private fun trimLeakReason(leakReason: String?): String {
        if (leakReason != null) {
            val index = leakReason.indexOf(", ")
            if (index > -1) {
                return leakReason.substring(index + 2)
            }
        }
        return ""
    }

    /**
     * Every log from this object goes out at error level under TAG.
     */
    private fun loge(msg: String) {
        LogUtil.e(TAG, msg)
    }

    private fun loge(msg: String, throwable: Throwable) {
        LogUtil.e(TAG, msg, throwable)
    }

}
