package ctrip.base.ui.base.viewmodel

/**
 * Makes the view models a base context asks for.
 */
class CtripViewModelProvider {

    interface Factory {
        fun <T : BaseViewModel> create(clazz: Class<T>): T
    }

    /**
     * Makes a view model through its no-argument constructor.
     */
    class NewInstanceFactory : Factory {
        override fun <T : BaseViewModel> create(clazz: Class<T>): T = clazz.getDeclaredConstructor().newInstance()

        companion object {
            @JvmStatic
            val instance: NewInstanceFactory by lazy { NewInstanceFactory() }
        }
    }
}
