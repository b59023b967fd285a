/*
 * Measures the smoothness of one full-screen activity window with androidx JankStats and reports a
 * summary for each page. init attaches a JankStats tracker whose frame callbacks run on the
 * monitor handler. There jankFrameListener builds up frame time, overrun time, and drop, block and
 * frozen counts. Scroll frames are singled out by the scroll listener, which uses the touch
 * timestamps passed to setInTouchMode. Setting start to true begins a detection period. A
 * page-view change, or setting start to false, posts reportIssue, which folds the counters into
 * FrameInfo, resets them and hands the summary to logHitchReportDelay. Click and scroll block
 * events are buffered per transaction ID in concurrent maps and drained into the summary JSON.
 */
package ctrip.business.performance.hitch

import android.app.Activity
import android.os.Build
import android.os.SystemClock
import android.view.FrameMetrics
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel
import androidx.metrics.performance.FrameData
import androidx.metrics.performance.FrameDataApi24
import androidx.metrics.performance.FrameDataApi31
import androidx.metrics.performance.JankStats

import com.ctrip.ubt.mobile.UBTBusinessManager

import monitor.block.MonitorSession
import monitor.block.TraceInfo
import ctrip.android.service.upload.CTCurrentWindowImageManager
import ctrip.android.service.upload.CTUploadFileImageModel
import ctrip.business.performance.CTMonitor
import ctrip.business.performance.MonitorEnv
import ctrip.business.performance.MonitorUtil
import ctrip.business.performance.ValueProvider
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.PerformanceUtil
import ctrip.foundation.util.UBTLogPrivateUtil
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import tracking.UbtLogger
import monitorconfig.HitchConfig

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

/**
 * 卡顿监控（fps）
 *
 */
class CTMonitorHitchViewModel: ViewModel() {
    /**
     * These defaults are in nanoseconds and apply until init replaces them with the configured
     * millisecond values times 1_000_000.
     */
    companion object{
        // 冻帧阈值，单位 ns
        const val FROZEN_FRAME_NS = 500_000_000L
        // 卡顿阈值，单位 ns
        const val BLOCK_FRAME_NS = 150_000_000L
        // 掉帧阈值，单位 ns
        const val DROP_FRAME_NS = 48_000_000L
    }
    /**
     * Created by init; the start setter touches it only after isInit is true, which init sets
     * last.
     */
    private lateinit var jankStats: JankStats
    private lateinit var window: Window
    /**
     * Sum of frame durations that leaves out the first frame; reportIssue turns it into
     * milliseconds to divide the page hitch time.
     */
    private var noFirstDrawTimeNs = 0L
    /**
     * Filled by init below Android S, e.g. 1_000_000_000 / 60 = 16_666_666 ns on a 60 Hz display;
     * from S onward getFrameIntervalNano reads the refresh rate for every frame instead.
     */
    private var systemFrameNanos = 0L
    /**
     * Frame callbacks, reportIssue, startDetect and the scroll check all run as posts to this
     * handler, which is where the frame counters below are updated and reset.
     */
    private var handler = MonitorEnv.getMatrixHandler()
    private lateinit var config: HitchConfig
    private var configBlockTimeNs = BLOCK_FRAME_NS
    private var configDropTimeNs = DROP_FRAME_NS
    private var configFrozenTimeNs = FROZEN_FRAME_NS
    /**
     * Millisecond copy of the frozen threshold, sent as timeThreshold in frozen-frame events.
     */
    private var configFrozenTimeMs = 500L
    /**
     * True only until the first frame callback; reset() never sets it back, so only that one frame
     * goes to checkFirstFrame and is left out of the noFirst totals.
     */
    private var firstFrame = true
    private var scrollTimeNs = 0L
    /**
     * activityResume minus activityCreate, both from elapsedRealtime in ms, gives the "user" part
     * of the first-frame data.
     */
    private var activityResume = 0L
    private var activityCreate = 0L
    /**
     * Makes activityResume record only the first resume after each activityCreate.
     */
    private var firstCheckFinish = false
    /**
     * Running index of frozen frames that carry raw metrics, sent as "times"; only startDetect
     * clears it, not reset().
     */
    private var frozenTimes = 0L
    @Volatile
    private var lastReportTime = 0L
    private var drawTimeNs = 0L
    /**
     * Includes the first frame's overrun; reportIssue only checks whether it is above zero before
     * computing rates.
     */
    private var hitchTimeNs = 0L
    private var noFirstHitchTimeNs = 0L
    /**
     * Scroll-only totals: overrun of late scroll frames, their full durations, and the durations
     * of those over the block and frozen thresholds.
     */
    private var scrollHitchNs = 0L
    private var scrollOverrunNs = 0L
    private var scrollBlockNs = 0L
    private var scrollFrozenNs = 0L
    var hitchDebugMode = false
    /**
     * Allows one screenshot per detection period; startDetect sets it and onClickBlock clears it.
     */
    private var canScreenShot = false
    private var jankFrameCount = 0L
    private var frameCount = 0L
    private var scrollFrameCount = 0L
    private var dropFrameCount = 0L
    private var frozenFrameCount = 0L
    /**
     * Scroll frames over the drop threshold in the current run; the first non-scroll frame clears
     * it after logDrop3Frame has read it.
     */
    private val dropFrameList = mutableListOf<DropFrameData>()
    private var blockTotalTimeNs = 0L
    private var blockFrameCount = 0L
    // 连续丢帧
    private var currentDropCount = 0L
    /**
     * Updated only when a non-scroll frame closes a run, so a run still open at report time is not
     * included.
     */
    private var maxContinuousDropCount = 0L
    private var drop3Count = 0L

    /**
     * Wall-clock ms of the last touch move, or -1; the scroll listener subtracts it from
     * System.currentTimeMillis, so callers must pass that clock.
     */
    @Volatile
     internal var touchMoveTs = -1L
     /**
      * Set by the scroll listener and cleared by the next frame callback, so each detected scroll
      * change marks exactly one frame as a scroll frame.
      */
     @Volatile
     internal var isScroll = false
    @Volatile
    private var isTouch = false
    /**
     * Keyed by transaction ID; startDetect or the first page view creates the lists, events are
     * added only where a list exists, and collectFluencyInfo removes the list when it reports.
     */
    private var clickEvents = ConcurrentHashMap<String, MutableList<TraceInfo>>()
    private var scrollEvents = ConcurrentHashMap<String, MutableList<TraceInfo>>()
    var activityName = ""
    var isInit = false

    /**
     * Runs for each frame through the handler executor. It works out the frame's duration and
     * overrun in ns and calls calcHitchData for late frames while isScroll is still set. It then
     * adds to the totals and clears the scroll flag.
     */
    private val jankFrameListener =
        JankStats.OnFrameListener { frameData ->
            var duration: Long

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // An overrun of 5 s or more only raises dropFrameCount and gives a duration of
                    // 0, so that frame adds nothing to draw, scroll or block time.
                    with(frameData as FrameDataApi31) {
                        // 丢过5秒的，忽略
                        if (frameOverrunNanos >= 1_000_000_000L * 5) {
                            dropFrameCount++
                            duration = 0L
                        } else if (frameOverrunNanos > 0) {
                            duration = frameDurationUiNanos
                            // 超时大于 UI 耗时时，以 UI 耗时减去帧截止时长作为超时
                            val overrunNanos: Long = if (frameOverrunNanos > frameDurationUiNanos) {
                                val uiOverrunNs =
                                    frameDurationUiNanos - rawFrameMetrics.getMetric(FrameMetrics.DEADLINE)
                                if (uiOverrunNs < 0) {
                                    0
                                } else {
                                    uiOverrunNs
                                }
                            } else {
                                frameOverrunNanos
                            }
                            calcHitchData(frameData, overrunNanos, duration)
                        } else {
                            // On-time frames count one refresh interval, e.g. 16_666_666 ns at 60
                            // Hz, rather than their UI time, and add no hitch.
                            duration = getFrameIntervalNano()
                        }
                    }
                } else {
                    // 使用系统帧间隔计算，UI 耗时超过帧间隔时以 UI 耗时作为间隔时间
                    duration = getFrameIntervalNano()
                    // Example at 60 Hz: UI 50_000_000 ns minus 16_666_666 gives a 33_333_334 ns
                    // overrun, and the frame counts as 50 ms; UI time within the interval adds
                    // only the interval.
                    val overrunDuration = frameData.frameDurationUiNanos - duration
                    if (overrunDuration > 0) {
                        duration = frameData.frameDurationUiNanos
                        calcHitchData(frameData, overrunDuration, duration)
                    }
                }

                // 首次绘制的时间
                if (firstFrame) {
                    firstFrame = false
                    // 统计首帧渲染时间
                    if (frameData is FrameDataApi24) {
                        // Only FrameDataApi24 instances carry the raw FrameMetrics that
                        // checkFirstFrame reads.
                        checkFirstFrame(frameData.rawFrameMetrics)
                    }
                } else {
                    // 不计算首次耗时
                    noFirstDrawTimeNs += duration
                    // Counts only scroll frames after the first frame; frames with a 5 s or longer
                    // overrun have duration 0 here and never count.
                    if (duration > configBlockTimeNs && isScroll) {
                        blockFrameCount++
                        blockTotalTimeNs +=duration
                    }
                }
                drawTimeNs += duration

                // A scroll frame keeps any drop run open; only a non-scroll frame closes it below.
                if (isScroll) {
                    if (!hasScrollFrame) {
                        hasScrollFrame = true
                    }
                    scrollTimeNs += duration
                    scrollFrameCount++
                    isScroll = false
                } else {
                    // Example: three scroll frames over the drop threshold followed by a normal
                    // frame raise drop3Count by one, log one drop3 event holding those three
                    // frames, and raise the max to 3 if it was lower. logDrop3Frame must run
                    // before the list and count are cleared.
                    if (currentDropCount >= 3) {
                        drop3Count++
                        logDrop3Frame()
                    }
                    dropFrameList.clear()
                    if (currentDropCount > maxContinuousDropCount) {
                        maxContinuousDropCount = currentDropCount
                    }
                    currentDropCount = 0
                }
                frameCount++
                if (!hasDrawFrame) {
                    hasDrawFrame = true
                }
        }

    /**
     * Values are nanoseconds divided by 1_000_000 and truncated; the stage fields stay 0 when the
     * frame has no raw FrameMetrics.
     */
    class DropFrameData (
        val startTimeMs: Long,
        val frameDurationMs: Long, // 单帧耗时
        val unknownMs: Long = 0, // 变量，该帧处理时间无法识别阶段的总和
        val layoutMs: Long = 0, // 变量，该帧处理时间布局或测量阶段的总和
        val animMs: Long = 0, //变量，该帧处理时间在动画阶段的总和
        val inputMs: Long = 0, //变量，该帧处理时间在输入事件处理阶段的总和
        val drawMs: Long = 0, // 变量，该帧处理时间在绘制阶段的总和
        val syncMs: Long = 0, // 变量，该帧处理时间在同步阶段的总和
    ) {

        /**
         * Compares all eight fields, and hashCode below combines the same fields with factor 31,
         * so equal objects hash equally.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DropFrameData) return false
            return startTimeMs == other.startTimeMs &&
                    frameDurationMs == other.frameDurationMs &&
                    unknownMs == other.unknownMs &&
                    layoutMs == other.layoutMs &&
                    animMs == other.animMs &&
                    inputMs == other.inputMs &&
                    drawMs == other.drawMs &&
                    syncMs == other.syncMs
        }

        override fun hashCode(): Int {
            var result = startTimeMs.hashCode()
            result = 31 * result + frameDurationMs.hashCode()
            result = 31 * result + unknownMs.hashCode()
            result = 31 * result + layoutMs.hashCode()
            result = 31 * result + animMs.hashCode()
            result = 31 * result + inputMs.hashCode()
            result = 31 * result + drawMs.hashCode()
            result = 31 * result + syncMs.hashCode()
            return result
        }

        override fun toString(): String {
            return "DropFrameData(startTimeMs=$startTimeMs, frameDurationMs=$frameDurationMs, unknownMs=$unknownMs, layoutMs=$layoutMs, animMs=$animMs, inputMs=$inputMs, drawMs=$drawMs, syncMs=$syncMs)"
        }

    }
    /**
     * Every overrun goes into hitchTimeNs; everything else applies only after the first frame. For
     * scroll frames the three thresholds are checked one by one, so with the defaults a 600 ms
     * frame counts as a drop, a block and a frozen frame.
     */
    private fun calcHitchData(frameData: FrameData, overRunNanos: Long, frameTimeNs: Long) {
        hitchTimeNs += overRunNanos
        if (!firstFrame) {
            noFirstHitchTimeNs += overRunNanos
            // 丢帧
            // 掉帧历史
            jankFrameCount++
            if (isScroll) {
                val dropFrameData = if (frameData is FrameDataApi24) {
                    val metrics = frameData.rawFrameMetrics
                    DropFrameData(
                        frameData.frameStartNanos / 1_000_000,
                        frameTimeNs / 1_000_000,
                        metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) / 1_000_000,
                        metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION) / 1_000_000,
                        metrics.getMetric(FrameMetrics.ANIMATION_DURATION) / 1_000_000,
                        metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION) / 1_000_000,
                        metrics.getMetric(FrameMetrics.DRAW_DURATION) / 1_000_000,
                        metrics.getMetric(FrameMetrics.SYNC_DURATION) / 1_000_000,
                    )
                } else {
                    DropFrameData(frameData.frameStartNanos / 1_000_000, frameTimeNs / 1_000_000)
                }
                if (frameTimeNs > configDropTimeNs) {
                    currentDropCount++
                    dropFrameList.add(dropFrameData)
                }
                // scrollHitchNs gets only the overrun, while scrollOverrunNs gets the whole
                // duration of each late scroll frame.
                scrollHitchNs += overRunNanos
                scrollOverrunNs += frameTimeNs
                if (frameTimeNs > configBlockTimeNs) {
                    scrollBlockNs += frameTimeNs
                    logBlockFrame(dropFrameData)
                }
                if (frameTimeNs > configFrozenTimeNs) {
                    scrollFrozenNs += frameTimeNs
                    reportFrozenFrame(frameData)
                }
            }
        }
    }

    /**
     * 统计打开新页面的首帧耗时
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun checkFirstFrame(metrics: FrameMetrics) {
        // 是否当前transaction的第一帧
        val isFirst = metrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) == 1L
        // FIRST_DRAW_FRAME is 1 only for the first frame after the window's content is set up;
        // other frames skip this.
        if (isFirst) {
            val total = metrics.getMetric(FrameMetrics.TOTAL_DURATION)
            // A total over 10 s is reported as an error and no first-frame data is built.
            if (total > 10_000_000_000L) {
                MonitorUtil.reportError("first_frame", mapOf("totalNs" to total))
                return
            }
            val measureTime = metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION)
            val drawTime = metrics.getMetric(FrameMetrics.DRAW_DURATION)
            // Example: user 300 ms and total 80_000_000 ns give first = 300 + 80 = 380 ms.
            val userTime = activityResume - activityCreate
            val data = mutableMapOf<String, Any>()
            val measure = measureTime / 1000000
            val draw = drawTime / 1000000
            val first = userTime + total / 1000000
            data["user"] = userTime
            data["measure"] = measure
            data["draw"] = draw
            data["total"] = first
            data["className"] = activityName
            data["thransactionID"] = PerformanceUtil.thransactionID
            // The assembled map is only written to the log, and only when xlg logging is on.
            if (LogUtil.xlgEnabled()) {
                LogUtil.e(
                    "CTMonitorHitch",
                    "first frame $data"
                )
            }
        }
    }

    /**
     * 当前页面信息，页面切换时用于上报上一个页面的数据
     */
    private var currentPageInfo: Map<String, String>? = null

    /**
     * Runs on each page-view change while detection is started. It reports the previous page under
     * that page's own info, then restarts detection, and keeps the new page's info for the next
     * change.
     */
    private val ubtPageViewListener = UBTBusinessManager.IUBTExtraKeyDataListener { viewPageId, extra ->
        if (currentPageInfo == null) {
            // A null currentPageInfo means this is the first page view since start, so empty event
            // lists are created instead of reporting.
            clickEvents[PerformanceUtil.thransactionID] = mutableListOf()
            scrollEvents[PerformanceUtil.thransactionID] = mutableListOf()
        }
        currentPageInfo?.apply {
            // startDetect runs as the callback, on the handler right after reportIssue has taken
            // the counters.
            stopDetect(this){
                startDetect()
            }
        }

        currentPageInfo = getPageInfo().toMutableMap().apply {
            // The "__ubt_identify" extra value, if present, is stored as targetPageRef.
            extra["__ubt_identify"]?.let {
                this["targetPageRef"] = it
            }
        }
    }
    /**
     * Both are cleared by reset(); while false, reportIssue reports -1 for the page or scroll
     * hitch rate.
     */
    private var hasDrawFrame = false
    private var hasScrollFrame = false

    /**
     * 收集数据
     */
    internal fun collectFluencyInfo(thransactionID: String, info: FrameInfo, pageInfo: Map<String, String>): String? {
        // Returns null when monitoring is disabled; logHitchReportDelay then leaves out the
        // "fluency" key.
        if (!config.enabled) {
            return null
        }
        val jsonString = JSONObject().apply {
            // Nanoseconds to seconds, e.g. 450_000_000 gives 0.45.
            put("jankFrameBlockTime", info.blockTotalTimeNs.toDouble() / 1000000000)
            // 掉帧个数
            put("jankFrameCount", info.jankFrameCount)
            // 滚动帧数
            put("scrollFrameCount", info.scrollFrameCount)
            // 冻帧个数
            put("frozenFrameCount", info.frozenFrameCount)
            put("blockFrameCount", info.blockFrameCount)
            put("totalFrameCount", info.totalFrameCount)
            put("drawHitchRate", info.drawHitchRate)
            put("scrollHitchRate", info.scrollHitchRate)
            put("drawTimeMs", info.drawTimeMs)
            put("scrollTimeMs", info.scrollTimeMs)
            put("scrollOverrunMs", info.scrollOverrunMs)
            put("scrollBlockMs", info.scrollBlockMs)
            // 冻帧时长 ms
            put("scrollFrozenMs", info.scrollFrozenMs)
            // 丢三帧次数， count
            put("drop3Count", info.drop3Count)
            // 最大连续丢帧个数
            put("maxContinuousDropCount", info.maxContinuousDropCount)
            // scrollHitchRate is ms of hitch per second, capped at 1000: e.g. 100 gives 60 - 6 =
            // 54 fps, and -1 (no scroll frames) gives -1.
            val fps = if (info.scrollHitchRate < 0)
                -1.0
            else 60.0 - (min(info.scrollHitchRate, 1000L) * 60.0) / 1000
            put("fps", fps)
            put("pageJankFrameInfo", JSONObject().apply {
                put("totalFrameCount", info.totalFrameCount)
                put("totalFrameTime", info.drawTimeMs.toDouble() /  1000)
            })
        }
        // 点击事件
        var clickBlockTime = 0L
        // Removing the list means each transaction's events are reported once; a missing list is
        // only logged, and the click keys are then left out.
        val clickList = clickEvents.remove(thransactionID)
        if (clickList == null) {
            LogUtil.i("CTMonitorHitch", "click is null, thransactionID : $thransactionID")
        }
        clickList?.run {
            jsonString.put("clickBlockCount", size)
            if (isNotEmpty()) {
                jsonString.put("clickBlocksDetails", JSONArray().apply {
                    this@run.forEach {
                        // Each event's endTime is added up as block time in ms.
                        clickBlockTime += it.endTime
                        put(JSONObject().apply {
                            // TraceInfo fields are reused here: stack is sent as xPath, thread as
                            // bound, and logcat as the screenshot filename set by onClickBlock.
                            put("xPath", it.stack)
                            put("bound", it.thread)
                            put("screenShot", it.logcat)
                            put("startTs", it.startTime)
                            put("blockTs", it.endTime)
                        })
                    }
                })
                if (UbtLogger.isEnabled()) {
                    // The integer average is taken before dividing by 1000f, e.g. 1000 ms over 3
                    // events gives 333, which becomes 0.333 s.
                    val d = clickBlockTime / size / 1000f
                    UbtLogger.logMetric("o_page_summary_report", d, "ClickJank", pageInfo, emptyMap())
                }
            }
            jsonString.put("clickBlockTime", clickBlockTime)
            jsonString.put("pageClickInfo", JSONObject().apply {
                put("clickBlockMillis", config.clickBlockMillis)
            })
        }

        // 滚动事件
        var scrollBlockTime = 0L
        // Scroll events come from reportFrozenFrame and are drained in the same way as click
        // events.
        val scrollList = scrollEvents.remove(thransactionID)
        if (scrollList == null) {
            LogUtil.i("CTMonitorHitch", "scroll is null, thransactionID : $thransactionID")
        }
        scrollList?.run {
            jsonString.put("scrollBlockCount", size)
            if (isNotEmpty()) {
                jsonString.put("scrollBlocksDetails", JSONArray().apply {
                    this@run.forEach {
                        scrollBlockTime += it.endTime
                        put(JSONObject().apply {
                            put("startTs", it.startTime)
                            put("blockTs", it.endTime)
                        })
                    }
                })
                if (UbtLogger.isEnabled()) {
                    val d = scrollBlockTime / size / 1000f
                    UbtLogger.logMetric("o_page_summary_report", d, "ScrollJank", pageInfo, emptyMap())
                }
            }
            jsonString.put("scrollBlockTime", scrollBlockTime)
            jsonString.put("pageScrollInfo", JSONObject().apply {
                put("scrollBlockMillis", config.blockMillis)
            })
        }

        return jsonString.toString()
    }

    /**
     * Turns each TraceInfo into startTime plus blockTime, where blockTime is its endTime.
     */
    private fun convertEventToJson(array: List<TraceInfo>): JSONArray {
        return JSONArray().apply {
            array.forEach {
                put(JSONObject().apply {
                    put("startTime", it.startTime)
                    put("blockTime", it.endTime)
                })
            }
        }
    }

    /**
     * refreshRate is truncated to Int, e.g. 59.94 Hz becomes 59 and gives 16_949_152 ns.
     */
    private fun getFrameIntervalNano(): Long {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            systemFrameNanos
        } else {
            1_000_000_000L / window.windowManager.defaultDisplay.refreshRate.toInt()
        }
    }
    /**
     * Gives ms of hitch per second of frame time: 300_000_000 ns over 10_000 ms is 300_000_000 /
     * 10_000_000 = 30; a zero duration gives 0.
     */
    private fun getHitchMs(hitchNs: Long, durationMs: Long): Long {
        return if (durationMs == 0L) {
            0L
        } else {
            (hitchNs / (durationMs * 1000))
        }
    }
    /**
     * The current page ID is used as both pageId and pageCode; with +, meta-info entries replace
     * any of these keys they share.
     */
    private fun getPageInfo() : Map<String, String> {
        val activityName = MonitorEnv.getCurrentPageId()
        // 无埋点监控
        val pageInfo = mutableMapOf<String, String>(
            "pageId" to (activityName),
            "pageCode" to (activityName),
            "thransactionID" to (PerformanceUtil.thransactionID),
        )
        return pageInfo + UBTLogPrivateUtil.getPageMetaInfo()
    }
    /**
     * Runs on the handler through stopDetect. Nanosecond totals are truncated to ms, and the
     * scroll ms values stay 0 unless some overrun was recorded.
     */
    private fun reportIssue(extraMap: Map<String, String>? = null) {
        val startTime = SystemClock.elapsedRealtime()
        // 第一个值是整个页面的数据，第二个是用户滑动的数据
        val drawTime = drawTimeNs / 1000000
        val notFirstDrawTime = noFirstDrawTimeNs / 1000000
        val scrollTime = scrollTimeNs / 1000000
        var scrollOverrunMs = 0L
        var scrollBlockMs = 0L
        var scrollFrozenMs = 0L
        val hitchStats =   if (hitchTimeNs > 0) {
            scrollOverrunMs = scrollOverrunNs / 1000000
            scrollBlockMs = scrollBlockNs / 1000000
            scrollFrozenMs = scrollFrozenNs / 1000000
            Pair(getHitchMs(noFirstHitchTimeNs, notFirstDrawTime), getHitchMs(scrollHitchNs,scrollTime))
        } else {
            Pair( 0L, 0L)
        }
        val scrollHitchTime = hitchStats.second
        // -1 marks a period with no frames, or with no scroll frames, so it is not read as a zero
        // rate.
        val rateInfo = FrameInfo(
            jankFrameCount,
            blockFrameCount,
            frameCount,
            scrollFrameCount,
            frozenFrameCount,
            dropFrameCount,
            if (hasDrawFrame) hitchStats.first else -1L,
            if (hasScrollFrame) scrollHitchTime else -1L,
            notFirstDrawTime,
            scrollTime,
            scrollOverrunMs,
            scrollBlockMs,
            scrollFrozenMs,
            maxContinuousDropCount,
            drop3Count,
            blockTotalTimeNs,
        )
        // Without extraMap the page info is read now, at report time.
        logHitchReportDelay(rateInfo, extraMap?: getPageInfo())

        // Reset only after the values are copied into rateInfo, so the next period starts from
        // zero.
        reset()
        lastReportTime = startTime
    }

    /**
     * Hops to the UI thread and then back to the handler; the start setter posts startDetect
     * through the same hops so that it runs after this summary.
     */
    private fun logHitchReportDelay(info: FrameInfo, pageInfo: Map<String, String>) {
        ThreadUtils.runOnUiThread {
            handler.post {
                val summary = mutableMapOf<String, String>()
                val thransactionID = pageInfo["thransactionID"] ?: ""
                val fluency = collectFluencyInfo(thransactionID, info, pageInfo)
                if (fluency != null) {
                    summary["fluency"] = fluency
                }
                // Each module adds its key only when it is a ValueProvider with a non-null value.
                reportPageSummaryData("memoryv2") { summary["memory"] = it }
                reportPageSummaryData("openUrl") { summary["openUrl"] = it }
                reportPageSummaryData("quickClick") { summary["quickClick"] = it }
                // The summary is logged only if some module added data; page info is merged last
                // and replaces any key of the same name.
                if (summary.isNotEmpty()) {
                    summary.putAll(pageInfo)
                    UBTLogUtil.logMetric("o_page_summary_report", 1.0, summary)
                    if (LogUtil.xlgEnabled()) {
                        LogUtil.e("CTMonitorHitch", "o_page_summary_report: $summary")
                    }
                }
            }
        }
    }

    internal fun reportPageSummaryData(moduleType: String, callback: (String) -> Unit) {
        val module = CTMonitor.getModule(moduleType)
        if (module is ValueProvider) {
            val data = module.getValue()
            if (data != null) {
                callback(data)
            }
        }
    }

    /**
     * Sends one block frame, with its stage breakdown, as an o_scroll_jank metric whose value is
     * the frame's ms.
     */
    private fun logBlockFrame(dropFrameData: DropFrameData) {
        val data = mapOf(
            "thransactionID" to (PerformanceUtil.thransactionID),
            "type" to "block",
            "startMs" to dropFrameData.startTimeMs,
            "frameMs" to dropFrameData.frameDurationMs,
            "drawMs" to dropFrameData.drawMs,
            "layoutMs" to dropFrameData.layoutMs,
            "inputMs" to dropFrameData.inputMs,
            "unknownMs" to dropFrameData.unknownMs,
            "animMs" to dropFrameData.animMs,
            "syncMs" to dropFrameData.syncMs,
        )
        logScrollJank(dropFrameData.frameDurationMs, data)
    }

    private fun logDrop3Frame() {
        var totalDuration = 0L
        // The metric value is the summed frame ms of the run, and the frame list is sent as a JSON
        // string.
        val data = mapOf(
            "thransactionID" to (PerformanceUtil.thransactionID),
            "type" to "drop3",
            "count" to currentDropCount,
            "dropFrameList" to JSONArray().apply {
                dropFrameList.forEach {
                    totalDuration += it.frameDurationMs
                    put(JSONObject().apply {
                        put("startMs", it.startTimeMs)
                        put("frameMs", it.frameDurationMs)
                        put("drawMs", it.drawMs)
                        put("layoutMs", it.layoutMs)
                        put("inputMs", it.inputMs)
                        put("unknownMs", it.unknownMs)
                        put("animMs", it.animMs)
                        put("syncMs", it.syncMs)
                    })
                }
            }.toString()
        )
        logScrollJank(totalDuration, data)
    }

    private fun logScrollJank(value: Number, map: Map<String, Any>) {
        UBTLogUtil.logMetric("o_scroll_jank", value, map)
        LogUtil.obj("CTMonitorHitch", "o_scroll_jank", map)
        // In debug mode a toast on the top activity also shows the jank type.
        if (hitchDebugMode) {
            Toast.makeText(
                FoundationContextHolder.getTopActivity(),
                "当前页面滚动时出现卡顿:${map["type"]}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Counts the frozen frame and stores its UI ms as a scroll event. It then logs
     * o_frozen_frame_report, with the full stage breakdown only when raw metrics are present.
     */
    private fun reportFrozenFrame(frameData: FrameData) {
        frozenFrameCount++
        val uiNs = frameData.frameDurationUiNanos
        val ms = uiNs / 1_000_000
        val traceInfo = TraceInfo().apply {
            endTime = ms
            startTime = System.currentTimeMillis()
            key = PerformanceUtil.thransactionID
        }
        // Kept only if startDetect or the first page view has created a list for the current
        // transaction.
        scrollEvents[traceInfo.key]?.add(traceInfo)
        if (frameData is FrameDataApi24) {
            frozenTimes++
            val token = MonitorSession.current()
            val metrics = frameData.rawFrameMetrics
            val frozenData = mapOf(
                "blockToken" to token,
                "total" to metrics.getMetric(FrameMetrics.TOTAL_DURATION) / 1_000_000,
                "draw" to metrics.getMetric(FrameMetrics.DRAW_DURATION) / 1_000_000,
                "animation" to metrics.getMetric(FrameMetrics.ANIMATION_DURATION) / 1_000_000,
                "measure" to metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION) / 1_000_000,
                "unknown" to metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) / 1_000_000,
                "input" to metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION) / 1_000_000,
                "sync" to metrics.getMetric(FrameMetrics.SYNC_DURATION) / 1_000_000,
                "ui" to ms,
                "cpu" to frameData.frameDurationCpuNanos / 1_000_000,
                "first" to metrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME),
                // 序列号
                "thransactionID" to (PerformanceUtil.thransactionID),
                // 第几次
                "times" to frozenTimes,
                "type" to "frozen",
                "timeThreshold" to configFrozenTimeMs,
                "costTime" to ms,
            )
            UBTLogUtil.logMetric("o_frozen_frame_report", ms, frozenData)
            LogUtil.obj("CTMonitorHitch",  "time: $ms", frozenData)
            MonitorSession.release()
        } else {
            val frozenData = mapOf(
                "thransactionID" to (PerformanceUtil.thransactionID),
                "type" to "frozen",
                "timeThreshold" to configFrozenTimeMs,
                "costTime" to ms,
            )
            UBTLogUtil.logMetric("o_frozen_frame_report", ms, frozenData)
            LogUtil.obj("CTMonitorHitch",  "time: $ms", frozenData)
        }
    }

    /**
     * Does not touch firstFrame, frozenTimes, currentDropCount, dropFrameList or the event maps;
     * an open drop run carries over into the next period.
     */
    private fun reset() {
        isTouch = false
        hasDrawFrame = false
        hasScrollFrame = false
        hitchTimeNs = 0L
        noFirstHitchTimeNs = 0L
        drawTimeNs = 0L
        noFirstDrawTimeNs = 0L
        scrollTimeNs = 0L
        scrollHitchNs = 0L
        scrollOverrunNs = 0L
        scrollBlockNs = 0L
        scrollFrozenNs = 0L
        frameCount = 0L
        scrollFrameCount = 0L
        dropFrameCount = 0L
        jankFrameCount = 0L
        frozenFrameCount = 0L
        blockTotalTimeNs = 0L
        blockFrameCount = 0L
        maxContinuousDropCount = 0
        drop3Count = 0L
        touchMoveTs = -1L
    }

    /**
     * Called only as a handler post, after the previous report has read the counters.
     */
    private fun startDetect() {
        LogUtil.d("CTMonitorHitch", "startDetect")
        reset()
        canScreenShot = true
        frozenTimes = 0L
        // Replacing the lists for the current transaction ID drops any events not yet drained
        // under that ID.
        lastReportTime = SystemClock.elapsedRealtime()
        clickEvents[PerformanceUtil.thransactionID] = mutableListOf()
        scrollEvents[PerformanceUtil.thransactionID] = mutableListOf()
    }

    /**
     * Posting makes frame callbacks already queued on the handler count before the report; run is
     * invoked after reportIssue.
     */
    private fun stopDetect(extraMap: Map<String, String>? = null, run: (() -> Unit)? = null ) {
        LogUtil.d("CTMonitorHitch", "stopDetect")
        handler.post {
            reportIssue(extraMap)
            run?.invoke()
        }
    }

    fun activityCreate() {
        firstCheckFinish = false
        activityCreate = SystemClock.elapsedRealtime()

    }

    fun activityResume() {
        if (firstCheckFinish) {
            return
        }
        firstCheckFinish = true
        activityResume = SystemClock.elapsedRealtime()
    }

    // 设置是否收集数据
    @Volatile
    var start = false
        set(value) {
            // Ignored before init succeeds, or when the value does not change.
            if (!isInit || field == value) {
                return
            }
            jankStats.setTrackingEnabled(value)
            if (value) {
                // Same hops as the posted summary, so startDetect replaces the event lists only after it read them.
                handler.post { ThreadUtils.runOnUiThread { handler.post { startDetect() } } }
                window.decorView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                UBTBusinessManager.getInstance().addPageViewChangeListener(ubtPageViewListener)
            // 页面变化时，把页面信息记录了，停用监听
            } else {
                // Clearing currentPageInfo makes the next start's first page view create event
                // lists instead of reporting.
                stopDetect(getPageInfo())
                window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                UBTBusinessManager.getInstance().removePageViewChangeListener(ubtPageViewListener)
                currentPageInfo = null
            }
            field = value
        }
    fun init(activity: Activity, config: HitchConfig) {
        // A window that is not full screen leaves isInit false, so setting start later has no
        // effect.
        if (!MonitorUtil.isFullScreenActivity(activity)) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Below S the refresh interval is cached once here, so later refresh-rate changes are
            // not seen.
            systemFrameNanos = 1_000_000_000L / activity.windowManager.defaultDisplay.refreshRate.toInt()
        }
        this.config = config
        configBlockTimeNs = config.blockMillis * 1_000_000
        configDropTimeNs = config.dropMillis * 1_000_000
        configFrozenTimeNs = config.frozenMillis * 1_000_000
        configFrozenTimeMs = config.frozenMillis
        window = activity.window
        // Routing JankStats callbacks through the handler puts jankFrameListener on the same
        // thread as the reports.
        val executor = Executor { command -> handler.post(command) }
        jankStats = JankStats.createAndTrack(window, executor, jankFrameListener)
        isInit = true

    }

    // 点击事件
    fun onClickBlock(event: TraceInfo) {
        LogUtil.d("CTMonitorHitch", "onClickBlock")
        // At most one screenshot per detection period; the filename stored in logcat is later sent
        // as screenShot.
        if (canScreenShot) {
            // 截图
            if (config.screenShotEnabled) {
                canScreenShot = false
                    val filename = CTCurrentWindowImageManager.createFileNameWithTag("block")
                    val model = CTUploadFileImageModel()
                    model.filename = filename
                    model.channel = "bbz_baseframework"
                    CTCurrentWindowImageManager.uploadCurrentWindowImage(
                        FoundationContextHolder.getCurrentActivity(),
                        model,
                        null
                    )
                    event.logcat = filename
             }
        }
        // The event is kept only if a list exists for its key.
        clickEvents[event.key]?.add(event)
        if (hitchDebugMode) {
            Toast.makeText(
                FoundationContextHolder.getTopActivity(),
                "当前页面出现点击卡顿，时长${event.endTime}ms",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    private val scrollListener = object : ViewTreeObserver.OnScrollChangedListener{
        // The check is posted to the handler so that it runs in order with the frame callbacks
        // that read isScroll.
        override fun onScrollChanged() {
            // 根据delay判断是否是一次滚动，而非一次touch事件
            handler.post(object : Runnable {
                override fun run() {
                    val distance = System.currentTimeMillis() - touchMoveTs
                    // Example: a touch move 200 ms ago counts as scrolling; 600 ms ago does not,
                    // and with touchMoveTs at -1 the distance is the current time plus 1, far
                    // outside the range.
                    if (distance in 0L until 500L) {
                        // 最近 500ms 内有触摸移动，视为滚动
                        isScroll = true
                    }
                }
            })
        }
    }

    fun setInTouchMode(isTouch: Boolean, touchTs: Long) {
        this.isTouch = isTouch
        // A touchTs of 0 or less keeps the previous move timestamp.
        if (touchTs > 0) {
            touchMoveTs = touchTs
        }
    }
}
