package ctrip.base.ui.base.context

import android.content.Context
import android.content.MutableContextWrapper
import android.view.LayoutInflater

/**
 * A context whose base can be set later; views inflated through it see this wrapper as their
 * context, as with BasePureContext.
 */
open class BasePureMutableContext(base: Context? = null) : MutableContextWrapper(base) {
    private var layoutInflater: LayoutInflater? = null

    override fun setBaseContext(base: Context?) {
        super.setBaseContext(base)
        layoutInflater = null
    }

    override fun getSystemService(name: String): Any? {
        if (LAYOUT_INFLATER_SERVICE == name && baseContext != null) {
            return layoutInflater ?: LayoutInflater.from(baseContext).cloneInContext(this).also { layoutInflater = it }
        }
        return super.getSystemService(name)
    }

    open fun onDestroy() {
    }
}
