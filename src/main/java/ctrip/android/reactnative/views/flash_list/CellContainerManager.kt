/*
 * Exposes CellContainerImpl to React Native as a native view: React Native calls
 * createViewInstance to build each cell view, then hands the JavaScript index prop to that view
 * through setIndex.
 */
package ctrip.android.reactnative.views.flash_list

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

@ReactModule(name = "AutoLayoutView")
class CellContainerManager : ViewGroupManager<CellContainerImpl>() {
    /**
     * Returns REACT_CLASS, so JavaScript must refer to this view by that string.
     */
    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): CellContainerImpl {
        return CellContainerImpl(reactContext)
    }

    companion object {
        const val REACT_CLASS = "CellContainer"
    }

    @ReactProp(name = "index")
    fun setIndex(view: CellContainerImpl, index: Int) {
        view.setIndex(index)
    }
}
