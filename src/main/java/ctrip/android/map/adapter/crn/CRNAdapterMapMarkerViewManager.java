/*
 * Exposes the native marker view to React Native as the AdapterMapMarker component: it creates
 * marker views, applies JS props to them (coordinate and offset arrive as JSON strings), and sends
 * marker taps back to JS as onClick events. Generated-interface props reach these setters through
 * the delegate built in the constructor. Layout size takes its own path: the custom shadow node
 * queues its computed width and height, and updateExtraData passes them to the view.
 * updateAttributes sends coordinate and animation changes to the live map marker if one exists,
 * and otherwise stores them on the view.
 */
package ctrip.android.map.adapter.crn;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.viewmanagers.AdapterMapMarkerManagerDelegate;
import com.facebook.react.viewmanagers.AdapterMapMarkerManagerInterface;

import ctrip.android.map.adapter.crn.model.CRNMarkerClickCallbackModel;
import ctrip.android.map.adapter.crn.model.CRNUpdateAttributesParams;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapMarkerOffset;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;
import ctrip.android.map.adapter.overlay.CMarkerOptions;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = CRNAdapterMapMarkerViewManager.REACT_CLASS)
public class CRNAdapterMapMarkerViewManager extends ViewGroupManager<CRNAdapterMapMarkerView>
        implements AdapterMapMarkerManagerInterface<CRNAdapterMapMarkerView> {
    public static final String REACT_CLASS = "AdapterMapMarker";
    /**
     * Must equal the key exported in getExportedCustomDirectEventTypeConstants, or JS handlers
     * never receive the click.
     */
    private static final String EVENT_ON_CLICK_ON = "onClick";

    /**
     * One delegate per manager instance, created once and handed out by getDelegate.
     */
    private final ViewManagerDelegate<CRNAdapterMapMarkerView> mDelegate;

    public CRNAdapterMapMarkerViewManager() {
        mDelegate = new AdapterMapMarkerManagerDelegate<>(this);
    }

    /**
     * Does nothing if the view or context is null. The surface id comes from the context, and the
     * dispatcher is looked up by the view's tag, so the event reaches the JS component that owns
     * this view.
     */
    private void sendRNEvent(ThemedReactContext reactContext, CRNAdapterMapMarkerView markerView, final String eventName, final WritableMap eventData) {
        if(markerView != null && reactContext != null){
            int surfaceId = UIManagerHelper.getSurfaceId(reactContext);
            CRNAdapterMapCommonEvent event = new CRNAdapterMapCommonEvent(surfaceId, markerView.getId(), eventName, eventData);
            EventDispatcher eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, markerView.getId());
            eventDispatcher.dispatchEvent(event);
        }
    }

    private void setupListeners(ThemedReactContext reactContext, CRNAdapterMapMarkerView markerView) {
        markerView.setOnMarkerClickListener(new CRNAdapterMapMarkerView.OnCRNMarkerClickListener() {
            @Override
            public void onCRNMarkerClick(CMarkerOptions options) {
                // Stays null when the click carries no options, so no event is sent in that case.
                WritableMap writableMap = null;
                if(options != null) {
                    CRNMarkerClickCallbackModel markerClickCallbackModel = new CRNMarkerClickCallbackModel();
                    markerClickCallbackModel.identify = options.getIdentify();
                    markerClickCallbackModel.coordinate = options.getCoordinate();
                    // Only identify and coordinate are copied into the payload. If conversion
                    // yields null, the event is dropped.
                    writableMap = CRNAdapterMapUtil.convertObjectToWritableMap(markerClickCallbackModel);
                }
                if(writableMap != null){
                    sendRNEvent(reactContext, markerView, EVENT_ON_CLICK_ON, writableMap);
                }
            }
        });
    }

    @Nullable
    @Override
    public ViewManagerDelegate<CRNAdapterMapMarkerView> getDelegate() {
        return mDelegate;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers onClick as a direct event whose JS prop is also onClick.
        return MapBuilder.of(
                "onClick",
                MapBuilder.of("registrationName", "onClick"));
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Swaps in the size-reporting node, so each view's laid-out size reaches updateExtraData.
        return new SizeReportingShadowNode();
    }

    @Override
    protected @NonNull
    CRNAdapterMapMarkerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        CRNAdapterMapMarkerView markerView = new CRNAdapterMapMarkerView(reactContext);
        //监听事件
        setupListeners(reactContext, markerView);
        return markerView;
    }

    @Override
    public void setAccessibilityDescription(CRNAdapterMapMarkerView view, @Nullable String accessibilityDescription) {
        view.setAccessibilityDescription(accessibilityDescription);
    }

    @Override
    public void setAnimation(CRNAdapterMapMarkerView view, int animation) {
        view.setAnimationValue(animation);
    }

    @ReactProp(name = "coordinatePoint")
    @Override
    public void setCoordinatePoint(CRNAdapterMapMarkerView view, String coordinatePoint) {
        // If parsing yields null, the call is ignored and the view keeps its previous coordinate.
        CAdapterMapCoordinate coordinate = CRNAdapterMapUtil.parseObjectFromJsonString(coordinatePoint, CAdapterMapCoordinate.class);
        if (coordinate != null) {
            view.setCoordinatePoint(coordinate);
        }
    }

    @ReactProp(name = "directions")
    @Override
    public void setDirections(CRNAdapterMapMarkerView view, int directions) {
        view.setDirections(directions);
    }

    @ReactProp(name = "identify")
    @Override
    public void setIdentify(CRNAdapterMapMarkerView view, String identify) {
        view.setIdentify(identify);
    }

    @ReactProp(name = "offset")
    @Override
    public void setOffset(CRNAdapterMapMarkerView view, String offsetStr) {
        // As with coordinatePoint, a null parse result leaves the current offset unchanged.
        CAdapterMapMarkerOffset offset = CRNAdapterMapUtil.parseObjectFromJsonString(offsetStr, CAdapterMapMarkerOffset.class);
        if (offset != null) {
            view.setOffset(offset);
        }
    }

    @ReactProp(name = "poiCollided")
    @Override
    public void setPoiCollided(CRNAdapterMapMarkerView view, boolean poiCollided) {
        view.setPoiCollided(poiCollided);
    }

    @ReactProp(name = "zIndexNew")
    @Override
    public void setZIndexNew(CRNAdapterMapMarkerView view, int zindex) {
        // JS prop zIndexNew feeds the view's setzIndex.
        view.setzIndex(zindex);
    }

    @Override
    public void updateAttributes(CRNAdapterMapMarkerView view, String updateParams) {
        // Both fields are optional. For example, if params is absent, animation stays -1 and only
        // the coordinate is applied.
        CRNUpdateAttributesParams attributesParams = CRNAdapterMapUtil.parseObjectFromJsonString(updateParams, CRNUpdateAttributesParams.class);
        if(attributesParams != null) {
            CRNUpdateAttributesParams.Params params = attributesParams.params;
            // -1 means no animation was given, so the animation is not touched.
            int animation = -1;
            if(params != null) {
                animation = params.animation;
            }
            CAdapterMapCoordinate coordinate = attributesParams.point;
            // Once the map marker exists, changes go to it directly as a single attribute update.
            if (view.getAdapterMapMarker() != null) {
                CAdapterMapUpdateMarkerAttributes markerAttributes = new CAdapterMapUpdateMarkerAttributes();
                if (coordinate != null) {
                    markerAttributes.setCoordinate(coordinate);
                }
                if (animation != -1) {
                    markerAttributes.setAnimation(animation);
                }
                view.getAdapterMapMarker().updateAttributes(markerAttributes);
            } else {
                if (coordinate != null) {
                    view.setCoordinatePoint(coordinate);
                }
                if (animation != -1) {
                    view.setAnimationValue(animation);
                }
            }
        }
    }


    @Override
    public void updateExtraData(@NonNull CRNAdapterMapMarkerView view, Object extraData) {
        // These zeros are what the view receives when extraData is null or unreadable.
        float width = 0;
        float height = 0;
        try {
            // Unchecked cast. The map comes from SizeReportingShadowNode, whose float sizes are
            // boxed as Float.
            Map<String, Float> data = (Map<String, Float>) extraData;
            if (data != null) {
                // Unboxing a missing key throws and is caught below. For example, if only width is
                // present, width is kept and height stays 0.
                width = data.get("width");
                height = data.get("height");
            }
        } catch (Exception e) {
            Log.e("CRNAdapterMapMarkerViewManager", "updateExtraData", e);
        }
        // Runs even after a caught failure, so the view always gets a size, possibly 0×0.
        view.onSizeGotten(width, height);
    }

    /**
     * Shadow node that reports its Yoga layout size back to the native view.
     */
    static class SizeReportingShadowNode extends LayoutShadowNode {
        @Override
        public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
            super.onCollectExtraUpdates(uiViewOperationQueue);
            Map<String, Object> data = new HashMap<>();
            data.put("width", getLayoutWidth());
            data.put("height", getLayoutHeight());
            // Keyed by this node's react tag, so the UI manager passes the map to updateExtraData
            // for the matching view.
            uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), data);
        }
    }
}
