package util

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Whether the installed app was built debuggable.
 */
fun isDebuggable(context: Context): Boolean =
    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
