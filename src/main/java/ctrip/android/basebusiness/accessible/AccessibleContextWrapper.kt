package ctrip.android.basebusiness.accessible

import android.content.Context
import android.content.ContextWrapper

/**
 * A page context whose configuration carries the page's own font scale.
 */
class AccessibleContextWrapper(base: Context) : ContextWrapper(base)
