/*
 * Wraps a Context and serves its own LayoutInflater, so views inflated through this wrapper
 * receive the wrapper as their context.
 */
package ctrip.base.ui.base.context

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater

/**
 * BasePureContext ContextWrapper 基类，实现 LayoutInflater 提供
 */
open class BasePureContext(base: Context) : ContextWrapper(base) {
    private val layoutInflater = LayoutInflater.from(baseContext).cloneInContext(this)
    /**
     * Only the inflater service is intercepted; every other name goes to the base context.
     */
    override fun getSystemService(name: String): Any {
        if (LAYOUT_INFLATER_SERVICE == name) {
            return layoutInflater
        }
        return super.getSystemService(name)
    }
}
