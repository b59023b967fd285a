/*
 * Turns a tap on a "more" row into a text report and shows it in a ConsoleInfoDialog on the
 * fragment's child fragment manager. The row position picks a key from infoTypes, so that list
 * must follow the row order. The key selects the content: four fixed config categories as "name:
 * JSON" lines, the sorted file names under shared_prefs, or the sorted names in filesDir.
 */
package ctrip.android.devtools.console.fragment

import android.view.View
import android.widget.AdapterView
import ctrip.android.devtools.console.AppConsoleUtils
import ctrip.android.devtools.console.view.ConsoleInfoDialog
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import java.io.File

/**
 * Opens the "more" entries: the config categories, the stored preferences or the app's files.
 */
class ConsoleMoreItemClickListener(
    private val infoTypes: List<String>,
    private val fragment: ConsoleBaseFragment
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val type = infoTypes[position]
        val context = fragment.requireContext()
        // A directory that cannot be listed gives null, read here as empty. An unknown key yields
        // empty content, but the dialog still opens.
        val content = when (type) {
            "mobileconfig" -> listOf("CTBelvaRenConfig", "CTHitchMonitorConfig", "CTMonitorMemoryConfig", "DeviceLevelConfig")
                .joinToString("\n") { it + ": " + (CtripMobileConfigManager.getMobileConfigModelByCategory(it)?.configJSON() ?: "") }
            "storage" -> (File(context.applicationInfo.dataDir, "shared_prefs").list() ?: emptyArray()).sorted().joinToString("\n")
            "sandbox" -> (context.filesDir.list() ?: emptyArray()).sorted().joinToString("\n")
            else -> ""
        }
        AppConsoleUtils.logTabClick("more", mapOf("item" to type))
        ConsoleInfoDialog(type, content, "").show(fragment.childFragmentManager, "ConsoleInfoPanel")
    }
}
