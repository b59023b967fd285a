/*
 * Holds ViewModels keyed by Class for one owner, with lock-free reads from a concurrent map and
 * creation guarded by the instance's monitor. getViewModel returns a stored model or builds one
 * from a factory registered through injectViewModelFactory, or else from the default factory, then
 * stores it. onDestroy calls onClear on each stored model but leaves the models in the map.
 */
package ctrip.base.ui.base.context

import ctrip.base.ui.base.viewmodel.BaseViewModel
import ctrip.base.ui.base.viewmodel.CtripViewModelProvider
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class ViewModelSupport {
    /**
     * Created lazily on the first factory registration; getViewModel reads this field directly, so
     * a lookup never allocates it.
     */
    private var _viewModelFactoryMap: HashMap<Class<out BaseViewModel>, CtripViewModelProvider.Factory>? = null

    val viewModelMap = ConcurrentHashMap<Class<out BaseViewModel>, BaseViewModel>()

    private val viewModelFactoryMap: HashMap<Class<out BaseViewModel>, CtripViewModelProvider.Factory>
        get() = _viewModelFactoryMap ?: HashMap<Class<out BaseViewModel>, CtripViewModelProvider.Factory>().also {
            _viewModelFactoryMap = it
        }

    fun <T : BaseViewModel> getViewModel(clazz: Class<T>): T {
        var viewModel: T? = getViewModelNullable(clazz)
        if (viewModel == null) {
            // Double-checked creation: an injected factory is used once, else the default factory
            synchronized(this) {
                viewModel = getViewModelNullable(clazz)
                if (viewModel == null) {
                    // Removing the factory makes it one-shot: after removeViewModel drops the
                    // model, the next getViewModel builds with the default factory.
                    val factory = _viewModelFactoryMap?.remove(clazz)
                    val model = (factory ?: CtripViewModelProvider.NewInstanceFactory.instance).create(clazz)
                    injectViewModel(clazz, model)
                    viewModel = model
                }
            }
        }
        return viewModel as T
    }

    fun <T : BaseViewModel> getViewModelNullable(clazz: Class<T>): T? {
        return viewModelMap[clazz] as? T
    }

    fun injectViewModel(viewModel: BaseViewModel) {
        viewModelMap[viewModel::class.java] = viewModel
    }

    @Synchronized
    fun injectViewModelFactory(
        clazz: Class<out BaseViewModel>, factory: CtripViewModelProvider.Factory,
    ) {
        viewModelFactoryMap[clazz] = factory
    }

    fun onDestroy() {
        viewModelMap.entries.forEach { it.value.onClear() }
    }

    fun <T : BaseViewModel> removeViewModel(clazz: Class<T>): T? {
        // The removed model is returned without onClear; the caller must clear it.
        return viewModelMap.remove(clazz) as? T
    }

    inline fun <reified T : BaseViewModel> getViewModelNullable(): T? = getViewModelNullable(T::class.java)

    fun <T : BaseViewModel> injectViewModel(clazz: Class<T>, viewModel: BaseViewModel) {
        // Overwrites any model held under this key without clearing it.
        viewModelMap[clazz] = viewModel
    }

    inline fun <reified T : BaseViewModel> getViewModel(): T = getViewModel(T::class.java)
}
