package ctrip.base.ui.base.viewmodel

/**
 * A view model that a base context keeps; onClear runs when its context is destroyed.
 */
open class BaseViewModel {
    open fun onClear() {
    }
}
