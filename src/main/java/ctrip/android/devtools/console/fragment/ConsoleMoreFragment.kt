/*
 * Shows a fixed list of five extension tools and hands row clicks to ConsoleMoreItemClickListener
 * together with a matching list of type keys.
 */
package ctrip.android.devtools.console.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import ctrip.android.devtools.R
import ctrip.android.devtools.console.model.SimpleListInfoAdapter

/*扩展功能面板*/
class ConsoleMoreFragment : ConsoleBaseFragment() {

    private var listView: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.console_more_fragment, container, false)
        listView = view.findViewById(R.id.console_more_list)

        // Both lists hold five entries in matching order: titles are what the list displays,
        // infoTypes is what the click listener receives.
        val moreTitles = arrayListOf("ABTesting", "MobileConfig", "Storage", "沙盒文件浏览", "增量服务")
        val infoTypes = arrayListOf("abtest", "mobileconfig", "storage", "sandbox", "incremental")
        //适配器
        val moreListAdapter = SimpleListInfoAdapter(requireContext(), moreTitles)
        listView?.adapter = moreListAdapter

        // The fragment is passed along with the type keys, so the listener has access to its host.
        listView?.onItemClickListener = ConsoleMoreItemClickListener(infoTypes, this )

        return view
    }

    override fun onResume() {
        super.onResume()
    }
}
