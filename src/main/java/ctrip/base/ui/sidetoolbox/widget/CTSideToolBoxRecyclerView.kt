/*
 * A RecyclerView that builds a CTSideToolAutoTraceManager bound to itself and forwards every
 * aggregated visibility change to it.
 */
package ctrip.base.ui.sidetoolbox.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import ctrip.base.ui.sidetoolbox.CTSideToolAutoTraceManager

class CTSideToolBoxRecyclerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attributeSet, defStyle) {

    val traceManager = CTSideToolAutoTraceManager(this, 60)

    init {
        // Auto tracing is switched on during construction, so every instance is traced without the
        // caller enabling it.
        traceManager.enableAutoTrace = true
    }


    /**
     * 用于监听是否实际上可见
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // The manager is told only after super has processed the change.
        traceManager.onVisibilityAggregated(isVisible)
    }

}
