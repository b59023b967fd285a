/*
 * Lists the text of each entry held by AppConsoleImpManager and, on a tap, calls that entry's
 * click listener with its position and text.
 */
package ctrip.android.devtools.console.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import ctrip.android.devtools.console.AppConsoleImpManager
import ctrip.android.devtools.console.model.SimpleListInfoAdapter

/**
 * 自定义: the entries the app added to the console; a tap runs the entry's handler.
 */
class ConsoleCustomerFragment : ConsoleBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val entries = AppConsoleImpManager.instance.entranceList
        val listView = ListView(inflater.context)
        listView.adapter = SimpleListInfoAdapter(inflater.context, entries.map { it.entranceText ?: "" })
        // The position indexes the same entries list the titles came from, so rows and handlers
        // line up. An entry with no listener does nothing, and a null text shows as an empty row.
        listView.setOnItemClickListener { _, _, position, _ ->
            entries[position].entranceClickListener?.onClick(position, entries[position].entranceText)
        }
        return listView
    }
}
