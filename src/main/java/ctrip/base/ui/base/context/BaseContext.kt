/*
 * Wraps an Android Context and gives it a private ViewModel store by sending each ViewModel call
 * to its own ViewModelSupport instance. Models are looked up or created per Class key, and
 * onDestroy passes clearing on to that store.
 */
package ctrip.base.ui.base.context

import android.content.Context
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import ctrip.base.ui.base.viewmodel.BaseViewModel
import ctrip.base.ui.base.viewmodel.CtripViewModelProvider

/**
 * BaseContext 上下文基础类，继承自BasePureContext。
 * 提供ViewModel的管理功能。
 */
open class BaseContext(val context: Context) : BasePureContext(context) {

    /**
     * 提供FragmentActivity的获取功能，必须是FragmentActivity，否则会抛错
     */
    open fun getFragmentActivity(): FragmentActivity = baseContext as FragmentActivity

    /**
     * Each context owns one store, so two contexts never see each other's models.
     */
    val viewModelSupport = ViewModelSupport()

    fun <T : BaseViewModel> getViewModel(clazz: Class<T>) = viewModelSupport.getViewModel(clazz)
    fun <T : BaseViewModel> getViewModelNullable(clazz: Class<T>) = viewModelSupport.getViewModelNullable(clazz)
    /**
     * Keys the model by its runtime class; use the two-argument overload to register it under a
     * supertype key instead.
     */
    fun injectViewModel(viewModel: BaseViewModel) = viewModelSupport.injectViewModel(viewModel)
    fun injectViewModelFactory(
        clazz: Class<out BaseViewModel>, factory: CtripViewModelProvider.Factory,
    ) = viewModelSupport.injectViewModelFactory(clazz, factory)


    /**
     * Overrides must call super, or the stored models never get onClear.
     */
    @CallSuper
    protected open fun onDestroy() {
        viewModelSupport.onDestroy()
    }

    fun <T : BaseViewModel> removeViewModel(clazz: Class<T>) = viewModelSupport.removeViewModel(clazz)
    inline fun <reified T : BaseViewModel> getViewModel(): T = viewModelSupport.getViewModel(T::class.java)
    inline fun <reified T : BaseViewModel> getViewModelNullable(): T? = viewModelSupport.getViewModelNullable(T::class.java)
    fun <T : BaseViewModel> injectViewModel(clazz: Class<T>, viewModel: BaseViewModel) =
        viewModelSupport.injectViewModel(clazz, viewModel)


}
