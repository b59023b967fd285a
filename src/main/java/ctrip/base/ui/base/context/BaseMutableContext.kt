/*
 * Adds the same per-context ViewModel store as BaseContext to a mutable context wrapper, sending
 * each call to one ViewModelSupport. It also allows bulk injection, and clears stored models when
 * the context is destroyed, after the parent's own teardown.
 */
package ctrip.base.ui.base.context

import android.content.Context
import ctrip.base.ui.base.viewmodel.BaseViewModel
import ctrip.base.ui.base.viewmodel.CtripViewModelProvider

/**
 * 新增 ViewModel 支持功能，方便进行 ViewModel 的创建和使用
 */
open class BaseMutableContext(base: Context? = null) : BasePureMutableContext(base) {

    val viewModelSupport = ViewModelSupport()

    fun <T : BaseViewModel> getViewModel(clazz: Class<T>) = viewModelSupport.getViewModel(clazz)
    fun <T : BaseViewModel> getViewModelNullable(clazz: Class<T>) = viewModelSupport.getViewModelNullable(clazz)
    fun injectViewModel(viewModel: BaseViewModel) = viewModelSupport.injectViewModel(viewModel)
    fun injectViewModelFactory(
        clazz: Class<out BaseViewModel>, factory: CtripViewModelProvider.Factory,
    ) = viewModelSupport.injectViewModelFactory(clazz, factory)

    /**
     * Copies each entry straight into the store, replacing any model already held under the same
     * key without calling its onClear; no factory is consulted.
     */
    fun injectViewModels(viewModelMap: Map<Class<out BaseViewModel>, BaseViewModel>) {
        viewModelMap.entries.forEach {
            viewModelSupport.viewModelMap[it.key] = it.value
        }
    }

    /**
     * Parent teardown runs first, then each stored model is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModelSupport.onDestroy()
    }

    fun <T : BaseViewModel> removeViewModel(clazz: Class<T>) = viewModelSupport.removeViewModel(clazz)
    inline fun <reified T : BaseViewModel> getViewModel(): T = viewModelSupport.getViewModel(T::class.java)
    inline fun <reified T : BaseViewModel> getViewModelNullable(): T? = viewModelSupport.getViewModelNullable(T::class.java)
    fun <T : BaseViewModel> injectViewModel(clazz: Class<T>, viewModel: BaseViewModel) =
        viewModelSupport.injectViewModel(clazz, viewModel)
}
