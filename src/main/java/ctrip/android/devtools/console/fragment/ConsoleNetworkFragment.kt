package ctrip.android.devtools.console.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import ctrip.android.devtools.R
import ctrip.android.devtools.console.AppConsoleUtils
import ctrip.android.devtools.console.model.NetworkInfoAdapter
import ctrip.android.devtools.console.view.SearchView
import ctrip.flipper.appconsole.DevClientDataQueue
import ctrip.flipper.appconsole.NetworkClientData
import ctrip.foundation.util.threadUtils.ThreadUtils
import network.ConsoleHub

class ConsoleNetworkFragment : ConsoleBaseFragment() {

    private var searchView: SearchView? = null
    private var clearView: TextView? = null

    /**
     * Shared with NetworkInfoAdapter, so refreshData mutates it in place rather than replacing it.
     */
    private var networkDataList: MutableList<NetworkClientData> = ArrayList()

    private var networkInfoAdapter: NetworkInfoAdapter? = null

    /**
     * Kept so onDestroyView can unregister exactly this instance.
     */
    private var networkDataUpdateListener: ConsoleHub.DataUpdateListener? = null

    /** 初始化数据 */
    fun initData() {
        // The first fill uses a copy of the hub's queue bounded by MAX_NETWORK_DATA_COUNT.
        var merchantDataQueue = DevClientDataQueue<NetworkClientData>(ConsoleHub.MAX_NETWORK_DATA_COUNT)

        merchantDataQueue.addAll(ConsoleHub.instance().getNetworkDataQueue())
        networkDataUpdateListener = object : ConsoleHub.DataUpdateListener {
            override fun onDataUpdate(queue: DevClientDataQueue<NetworkClientData>) {
                // refreshData touches the shared list and the adapter, so updates are posted to
                // the UI thread.
                ThreadUtils.runOnUiThread(Runnable {

                    refreshData(queue)
                })
            }
        }
        ConsoleHub.instance().registerNetworkDataUpdateListener(networkDataUpdateListener)
        refreshData(merchantDataQueue)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.console_network_fragment, container, false)

        searchView = view.findViewById(R.id.console_network_search_view)
        searchView?.setSearchTextHint("search")

        clearView = view.findViewById(R.id.console_network_clear_view)
        clearView?.setOnClickListener {
            // Only the displayed list is emptied; the hub's queue is untouched, so the next data
            // update brings its entries back.
            refreshData(emptyList())
        }

        val networkListView: ListView = view.findViewById(R.id.console_network_list)

        // 初始化数据
        initData()

        // At this point initData has already filled networkDataList, and its notifyDataSetChanged
        // was skipped because the adapter was still null; the adapter starts from the filled list.
        networkInfoAdapter = NetworkInfoAdapter(context!!, networkDataList)
        networkListView.adapter = networkInfoAdapter

        //搜索过滤
        searchView?.setSearchTextWatcherListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text sends an empty filter string to the adapter's filter.
                if (TextUtils.isEmpty(s)) {
                    networkInfoAdapter?.filter?.filter("")
                    return
                }
                // Text made only of whitespace sends nothing, so the previous filter stays; other
                // text is trimmed, e.g. "  api " filters on "api".
                if(!TextUtils.isEmpty(s?.trim())) {
                    networkInfoAdapter?.filter?.filter(s?.trim())
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Logged after every edit, without the typed text.
                AppConsoleUtils.logNetworkTabClick("search", null)
            }
        })
        return view
    }

    /** 刷新数据 */
    internal fun refreshData(dataList: List<NetworkClientData>?) {
        try {
            networkDataList.clear()
            if (null != dataList && !dataList.isEmpty()) {
                // The loop walks a copy of the passed queue rather than the queue itself.
                val copyList = ArrayList(dataList)
                val iterator: MutableIterator<*> = copyList.iterator()
                while (iterator.hasNext()) {
                    val networkClientData = iterator.next() as NetworkClientData
                    val contentTypeStrResponse = AppConsoleUtils.requestTypeFormat(networkClientData.requestHeaders, "contentType")
                    if (!TextUtils.isEmpty(contentTypeStrResponse) && contentTypeStrResponse == "image/*") {
                        continue
                    }

                    networkDataList.add(networkClientData)
                }
            }
            networkInfoAdapter?.notifyDataSetChanged()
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
        ConsoleHub.instance().unregisterNetworkDataUpdateListener(networkDataUpdateListener)
        networkDataUpdateListener = null
    }
}
