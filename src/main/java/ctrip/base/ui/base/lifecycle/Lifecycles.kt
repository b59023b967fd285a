package ctrip.base.ui.base.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Runs block once when the lifecycle reaches the given event (by default its destruction).
 */
fun Lifecycle.doOnLifecycle(event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY, block: () -> Unit) {
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, e: Lifecycle.Event) {
            if (e == event) {
                source.lifecycle.removeObserver(this)
                block()
            }
        }
    })
}
