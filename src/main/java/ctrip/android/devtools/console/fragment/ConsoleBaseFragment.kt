package ctrip.android.devtools.console.fragment

import androidx.fragment.app.Fragment

/**
 * One tab of the console panel.
 */
open class ConsoleBaseFragment : Fragment()
