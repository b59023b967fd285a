/*
 * Forwards a queue of UBT log records to a ConsoleLogFragment's refreshData when run, so updates
 * can be posted to the UI thread.
 */
package ctrip.android.devtools.console.fragment

import ctrip.flipper.appconsole.DevClientDataQueue
import ctrip.android.devtools.console.model.UbtDataModel

class ConsoleLogDataUpdateRunnable(
    private val fragment: ConsoleLogFragment,
    private val devDataQueue: DevClientDataQueue<UbtDataModel>
) : Runnable {

    override fun run() {
        fragment.refreshData(devDataQueue)
    }
}
