package ctrip.android.account.login.internal.common.util

/**
 * An event bus subscriber for one event type; implementations annotate onObserved with @Subscribe.
 */
interface BusEventObserver<T> {
    fun onObserved(event: T)
}
