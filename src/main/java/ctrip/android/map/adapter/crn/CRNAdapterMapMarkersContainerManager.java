/*
 * Registers the native container view as the AdapterMapMarkersContainer component, with props
 * handled through the generated delegate. Its shadow node queues the laid-out width and height,
 * which updateExtraData hands to the view through onSizeGotten.
 */
package ctrip.android.map.adapter.crn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.viewmanagers.AdapterMapMarkersContainerManagerDelegate;
import com.facebook.react.viewmanagers.AdapterMapMarkersContainerManagerInterface;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = CRNAdapterMapMarkersContainerManager.REACT_CLASS)
public class CRNAdapterMapMarkersContainerManager extends ViewGroupManager<CRNAdapterMapMarkersContainerView>
        implements AdapterMapMarkersContainerManagerInterface<CRNAdapterMapMarkersContainerView> {

        public static final String REACT_CLASS = "AdapterMapMarkersContainer";

    private final ViewManagerDelegate<CRNAdapterMapMarkersContainerView> mDelegate;

    public CRNAdapterMapMarkersContainerManager() {
        mDelegate = new AdapterMapMarkersContainerManagerDelegate<>(this);
    }

    @Nullable
    @Override
    public ViewManagerDelegate<CRNAdapterMapMarkersContainerView> getDelegate() {
        return mDelegate;
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Makes the layout size of each container reach updateExtraData.
        return new SizeReportingShadowNode();
    }

    @Override
    protected @NonNull
    CRNAdapterMapMarkersContainerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new CRNAdapterMapMarkersContainerView(reactContext);
    }

    @Override
    public void updateExtraData(CRNAdapterMapMarkersContainerView view, Object extraData) {
        // With null extraData, the view receives a 0×0 size.
        float width =0;
        float height =0;
        // The map is built by SizeReportingShadowNode below, with Float width and height values.
        Map<String, Float> data = (Map<String, Float>) extraData;
        if(data != null) {
            width = data.get("width");
            height = data.get("height");
        }
        view.onSizeGotten(width, height);
    }

    /**
     * Declared as an inner class here, so each node holds a reference to the manager that created
     * it.
     */
    class SizeReportingShadowNode extends LayoutShadowNode {
        @Override
        public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
            super.onCollectExtraUpdates(uiViewOperationQueue);
            Map<String, Object> data = new HashMap<>();
            data.put("width", getLayoutWidth());
            data.put("height", getLayoutHeight());
            // The react tag routes this size map to updateExtraData for the container view with
            // the same tag.
            uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), data);
        }
    }
}
