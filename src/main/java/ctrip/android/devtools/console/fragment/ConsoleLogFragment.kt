/*
 * Shows UBT log records from AppConsoleDataManager in a list that can be searched and filtered by
 * type. onCreateView builds the views and adapter, then initData seeds the list and registers a
 * listener whose updates go through ConsoleLogDataUpdateRunnable on the UI thread into
 * refreshData. refreshData rewrites logList in place, and logList is the same list object the
 * adapter holds. Checkbox clicks keep typeCheckList in step and send a JSON type filter to the
 * adapter's filter, while search text sends a JSON key filter. Tapping a row shows its data as
 * formatted JSON, a long press copies its key, and usage is logged through UBTLogUtil.
 */
package ctrip.android.devtools.console.fragment

import android.app.Activity
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import ctrip.android.devtools.R
import ctrip.android.devtools.console.AppConsoleDataManager
import ctrip.android.devtools.console.AppConsoleUtils
import ctrip.android.devtools.console.model.LogInfoAdapter
import ctrip.android.devtools.console.model.UbtDataModel
import ctrip.android.devtools.console.view.ConsoleInfoDialog
import ctrip.android.devtools.console.view.SearchView
import ctrip.flipper.appconsole.DevClientDataQueue
import ctrip.foundation.util.UBTLogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import org.json.JSONArray
import org.json.JSONObject

/** App控制台log */
class ConsoleLogFragment : ConsoleBaseFragment() {

    private var searchView: SearchView? = null
    private var logListView: ListView? = null
    private var clearView: TextView? = null

    /**
     * Handed to LogInfoAdapter at creation, so it must be changed in place (clear/addAll) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private var logList: MutableList<UbtDataModel> = ArrayList()
    private var logAdapter: LogInfoAdapter? = null
    /**
     * Kept in a field so onDestroyView can unregister the same instance it registered.
     */
    private var ubtLogDataUpdateListener: AppConsoleDataManager.OnDevClientUBTLogDataUpdateListener? = null

    //过滤类型
    private var typeCheckList: MutableList<String> = ArrayList()

    /**
     * Each flag mirrors its checkbox's state after the latest click; only the click handlers below
     * set them.
     */
    private var isPvCheck = false
    private var isDevTraceCheck = false
    private var isTraceCheck = false
    private var isMetricCheck = false
    private var isOtherTopicCheck = false

    /** 初始化数据 */
    fun initData() {
        // The first display uses a copy of the manager's queue, bounded by
        // MAX_DEV_CLIENT_DATA_COUNT; later updates pass the manager's queue directly.
        val devClientDataQueue =
            DevClientDataQueue<UbtDataModel>(AppConsoleDataManager.MAX_DEV_CLIENT_DATA_COUNT)
        devClientDataQueue.addAll(AppConsoleDataManager.getInstance().getUbtLogDataQueue())

        ubtLogDataUpdateListener =
            object : AppConsoleDataManager.OnDevClientUBTLogDataUpdateListener {
                override fun onDataUpdate(queue: DevClientDataQueue<UbtDataModel>) {
                    // Posted to the UI thread because refreshData mutates logList and notifies the
                    // adapter.
                    ThreadUtils.runOnUiThread(
                        ConsoleLogDataUpdateRunnable(
                            this@ConsoleLogFragment,
                            queue
                        )
                    )
                }
            }
        AppConsoleDataManager.getInstance().registerUBTLogDataUpdateListener(ubtLogDataUpdateListener)
        refreshData(devClientDataQueue)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.console_log_fragment, container, false)
        searchView = view.findViewById(R.id.console_log_search_view)
        searchView?.setSearchTextHint("search")
        clearView = view.findViewById(R.id.console_log_clear_view)
        clearView?.setOnClickListener {
            // Clears the stored queue in the manager as well; the fresh empty queue (capacity 5)
            // only serves to empty logList.
            AppConsoleDataManager.getInstance().clearUbtLogDataQueue()
            refreshData(DevClientDataQueue(5))
        }

        // 根据类型过滤
        view.findViewById<CheckBox>(R.id.console_log_pv_ck)
            .apply {
                // Same steps for every checkbox: read isChecked after the toggle, add or drop the
                // topic in typeCheckList, resend the whole type filter, then log the click.
                setOnClickListener {
                    isPvCheck = isChecked

                    typeCheckFormat(isPvCheck, "m_pv")
                    filterType()
                    logTabClick("pv", isPvCheck)
                }
            }

        view.findViewById<CheckBox>(R.id.console_log_dev_trace_ck)
            .apply {
                setOnClickListener {
                    isDevTraceCheck = isChecked

                    typeCheckFormat(isDevTraceCheck, "m_devtrace")
                    filterType()
                    logTabClick("devtrace", isDevTraceCheck)
                }
            }

        view.findViewById<CheckBox>(R.id.console_log_trace_ck)
            .apply {
                setOnClickListener {
                    isTraceCheck = isChecked

                    typeCheckFormat(isTraceCheck, "m_trace")
                    filterType()
                    logTabClick("trace", isTraceCheck)
                }
            }

        view.findViewById<CheckBox>(R.id.console_log_metric_ck)
            .apply {
                setOnClickListener {
                    isMetricCheck = isChecked

                    typeCheckFormat(isMetricCheck, "m_metric")
                    filterType()
                    logTabClick("metrics", isMetricCheck)
                }
            }

        view.findViewById<CheckBox>(R.id.console_log_other_ck)
            .apply {
                setOnClickListener {
                    // One box covers five topics at once, e.g. checking it adds m_monitor,
                    // m_action, m_exposure, m_malfunction and m_hybrid to typeCheckList, and
                    // unchecking removes all five.
                    isOtherTopicCheck = isChecked

                    typeCheckFormat(isOtherTopicCheck, "m_monitor")
                    typeCheckFormat(isOtherTopicCheck, "m_action")
                    typeCheckFormat(isOtherTopicCheck, "m_exposure")
                    typeCheckFormat(isOtherTopicCheck, "m_malfunction")
                    typeCheckFormat(isOtherTopicCheck, "m_hybrid")
                    filterType()
                    logTabClick("other", isOtherTopicCheck)
                }
            }

        logListView = view.findViewById(R.id.console_log_list)
        // Created before initData so that the first refreshData call has an adapter to notify.
        logAdapter = LogInfoAdapter(context!!, logList)
        logListView?.adapter = logAdapter
        //初始化数据
        initData()

        //点击事件
        logListView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val logInfoModel: UbtDataModel = logListView?.adapter?.getItem(position) as UbtDataModel
                // The record's ubtData is serialized with fastjson and pretty-printed by
                // AppConsoleUtils.formatJson before it goes into the dialog.
                val jsonStr: String = JSON.toJSONString(logInfoModel.ubtData)
                val formatStr = AppConsoleUtils.formatJson(jsonStr)
                val dialog: ConsoleInfoDialog = ConsoleInfoDialog("UBT", formatStr, "")
                // The dialog needs a supportFragmentManager, so outside a FragmentActivity the tap
                // does nothing.
                if(context is FragmentActivity) {
                    dialog.show((context as FragmentActivity).supportFragmentManager, "ConsoleInfoPanel")
                }
            }
        //长按
        logListView?.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, view, position, id ->
                val logInfoModel: UbtDataModel = logListView?.adapter?.getItem(position) as UbtDataModel
                val cmb = context!!.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
                // Returning true consumes the long press, so it does not also count as an item
                // click.
                cmb.text = logInfoModel.ubtKey
                true
            }

        //搜索过滤
        searchView?.setSearchTextWatcherListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text sends an empty key, so clearing the box drops the last key filter.
                if (TextUtils.isEmpty(s)) {
                    logAdapter?.filter?.filter(JSONObject().put("key", "").toString())
                    return
                }
                // Non-empty text is trimmed, e.g. "  abc " becomes {"key":"abc"}; if put throws,
                // the error is swallowed and {} is sent instead.
                val data = JSONObject()
                try {
                    data.put("key", s?.toString()?.trim())
                } catch (e: Throwable) {
                }

                logAdapter?.filter?.filter(data.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    val map = HashMap<String, String?>()
                    map["type"] = "search"
                    map["text"] = (s?.toString())
                    // Runs after every edit, so each keystroke logs a usage trace carrying the
                    // full current text.
                    UBTLogUtil.logDevTrace("app_console_log_usage_click", map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

        return view
    }

    /** 刷新数据 */
    internal fun refreshData(dataList: DevClientDataQueue<UbtDataModel>?) {
        try {
            // Replaces the contents rather than appending, so each update shows exactly the passed
            // queue; a null or empty queue leaves the list empty.
            logList.clear()
            if (null != dataList && !dataList.isEmpty()) {
                logList.addAll(dataList)
            }
            logAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun typeCheckFormat(isCheck: Boolean, type: String) {
        if (TextUtils.isEmpty(type)) {
            return
        }

        // Keeps typeCheckList free of duplicates, so clicking a box repeatedly still leaves at
        // most one entry per topic.
        if (isCheck) {
            if (!typeCheckList.contains(type)) {
                typeCheckList.add(type)
            }
        } else {
            if (typeCheckList.contains(type)) {
                typeCheckList.remove(type)
            }
        }
    }

    /** 按类型过滤 */
    private fun filterType() {
        //type过滤
        val arr = JSONArray()
        val data = JSONObject()
        try {
            // Example: with pv and trace checked, this sends {"type":["m_pv","m_trace"]}; with
            // nothing checked it sends {"type":[]}.
            for (typeStr in typeCheckList) {
                if (!TextUtils.isEmpty(typeStr)) {
                    arr.put(typeStr)
                }
            }

            data.put("type", arr)
        } catch (e: Throwable) {
        }
        // The type filter and the search filter are sent as separate strings, each carrying only
        // its own field.
        logAdapter?.filter?.filter(data.toString())
    }

    private fun logTabClick(type: String, choosed: Boolean) {
        try {
            val map = HashMap<String, String>()
            map["type"] = (type)
            // The checkbox state is logged as the string "1" or "0".
            map["choosed"] = (if (choosed) "1" else "0")
            UBTLogUtil.logDevTrace("app_console_log_usage_click", map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onCreateView registers a new listener.
        AppConsoleDataManager.getInstance().unregisterUBTLogDataUpdateListener(ubtLogDataUpdateListener)
        ubtLogDataUpdateListener = null
    }
}
