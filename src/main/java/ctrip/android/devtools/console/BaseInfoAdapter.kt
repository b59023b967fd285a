/*
 * A ListView adapter renders AppInfoDataModel rows of two kinds: type 0 is a gray section header
 * showing title, and type 1 is a white name/value row. Rows are recycled through convertView, so
 * getView resets visibility, text and background for whichever type it draws.
 */
package ctrip.android.devtools.console

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.devtools.R
import ctrip.android.devtools.console.fragment.ConsoleBaseInfoFragment

class BaseInfoAdapter(private val context : Context, private val dataSource : List<ConsoleBaseInfoFragment.AppInfoDataModel>) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    /**
     * The position doubles as the id, so ids follow list order rather than the items themselves.
     */
    override fun getItemId(position: Int): Long {
       return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as given; a new one is inflated only when none is passed.
        var convertViewInflated = convertView ?: inflater.inflate(R.layout.console_baseinfo_list_item, parent, false)
        val item = getItem(position) as ConsoleBaseInfoFragment.AppInfoDataModel
        val titleView = convertViewInflated.findViewById<TextView>(R.id.item_title)
        val itemLayoutView = convertViewInflated.findViewById<LinearLayout>(R.id.item_info_layout)
        val itemNameView = convertViewInflated.findViewById<TextView>(R.id.item_name)
        val itemValueView = convertViewInflated.findViewById<TextView>(R.id.item_value)
        // Each branch sets both visibility and background because a recycled view may last have
        // shown the other type. A type other than 0 or 1 keeps whatever the recycled view showed
        // before.
        if (item.type == 0) {
            titleView.visibility = View.VISIBLE
            titleView.text = item.title
            itemLayoutView.visibility = View.GONE
            convertViewInflated.setBackgroundColor(context.resources.getColor(R.color.app_console_list_item_gray))
        } else if (item.type == 1){
            titleView.visibility = View.GONE
            titleView.text = ""
            itemLayoutView.visibility = View.VISIBLE
            itemNameView.text = item.name
            itemValueView.text = item.value
            convertViewInflated.setBackgroundColor(Color.WHITE)
        }
        return convertViewInflated
    }
}
