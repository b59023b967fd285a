/*
 * Collects map view settings and listeners so that they can be replayed onto a map view, either
 * when it is first created or after the view has been switched. Every setting is a nullable field,
 * and null means "not set". The one package-private entry point binds the stored listeners first
 * and then pushes each non-null property in a fixed order. The small nested holder classes bundle
 * the arguments of calls that take several values.
 */
package ctrip.android.map;

import android.graphics.Point;

import ctrip.android.map.model.CMapLogoPosition;

import java.util.List;
import java.util.Map;

public class CtripUnitedSwitchMapReBinder {

    /**
     * Fields are public and written directly by callers; each one left null is skipped at rebind,
     * so the map view keeps whatever value it already has for that setting.
     */
    public CMapLogoPosition mCMapLogoPosition;
    public Point mScaleControlPoint;
    public Boolean mMapTouchable;
    public Double mZoomLevel;
    public Boolean mCompassEnable;
    /**
     * Replayed as a single setMaxAndMinZoomLevel call, so both limits are always applied together.
     */
    public MaxAndMinZoomLevelModel mMaxAndMinZoomLevelModel;
    public Boolean mEnableRotate;
    /**
     * The point list passed unchanged to animateToRegion; the padded variant is held separately in
     * the next field.
     */
    public List<CtripMapLatLng> bounds_animateToRegion;
    public AnimateToRegionWithPaddingModel animateToRegionWithPaddingModel;
    public CtripMapLatLng mMapCenter;
    public MapCenterWithZoomLevelModel mMapCenterWithZoomLevelModel;
    public ZoomToSpanWithPaddingModel mZoomToSpanWithPaddingModel;
    public Boolean mNavBarVisibility;
    public Boolean mToolBarVisibility;
    public Boolean mPanelHeadVisibility;
    public String mProductName;

    public Boolean mEnableMapScaleControl;
    public Boolean mEnableMapCustomStyle;

    /**
     * Listeners are installed before any property is applied, so callbacks raised by the later
     * zoom or region calls can reach them.
     */
    public OnMapStatusChangeListener mOnMapStatusChangeListener;
    public OnCMakerClickAndCancelSingleMarkClickListener mOnCMakerClickAndCancelSingleMarkClickListener;
    public OnCMapLongClickListener mOnCMapLongClickListener;

    /**
     * Does nothing for a null view. Each listener is set only when non-null, so an unset field
     * never clears a listener the view already has.
     */
    private void bindListenersWhenMapInit(IMapViewV2 mapView) {
        if (mapView == null) {
            return;
        }
        if (this.mOnCMakerClickAndCancelSingleMarkClickListener != null) {
            mapView.setOnCMakerClickAndCancelSingleMarkClickListener(mOnCMakerClickAndCancelSingleMarkClickListener);
        }
        if (this.mOnCMapLongClickListener != null) {
            mapView.setOnCMapLongClickListener(mOnCMapLongClickListener);
        }
        if (this.mOnMapStatusChangeListener != null) {
            mapView.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
        }
    }

    /**
     * Applies each non-null setting in declaration order. When several camera fields are set (zoom
     * level, region, padded region, center, center with zoom, span), every one of their calls is
     * made in that sequence rather than just one.
     */
    private void bindPropertiesWhenMapInit(IMapViewV2 mapView) {
        if (mapView == null) {
            return;
        }
        if (this.mMapTouchable != null) {
            mapView.setMapTouchable(this.mMapTouchable);
        }
        if (this.mEnableMapScaleControl != null) {
            mapView.enableMapScaleControl(this.mEnableMapScaleControl);
        }
        if (this.mEnableMapCustomStyle != null) {
            mapView.enableMapCustomStyle(this.mEnableMapCustomStyle);
        }
        if (this.mProductName != null){
            mapView.setProductName(this.mProductName);
        }
        if (this.mScaleControlPoint != null) {
            mapView.setupScaleControlPoint(this.mScaleControlPoint);
        }
        if (this.mCMapLogoPosition != null) {
            mapView.setLogoPosition(this.mCMapLogoPosition);
        }
        if (this.mZoomLevel != null) {
            mapView.setZoomLevel(this.mZoomLevel);
        }
        if (this.mCompassEnable != null) {
            mapView.setCompassEnable(this.mCompassEnable);
        }
        if (this.mMaxAndMinZoomLevelModel != null) {
            // The view call takes the maximum first and then the minimum, matching the holder's
            // constructor order rather than its field order.
            mapView.setMaxAndMinZoomLevel(this.mMaxAndMinZoomLevelModel.maxZoomLevel, this.mMaxAndMinZoomLevelModel.minZoomLevel);
        }
        if (this.mEnableRotate != null) {
            mapView.enableRotate(this.mEnableRotate);
        }
        if (this.bounds_animateToRegion != null) {
            mapView.animateToRegion(this.bounds_animateToRegion);
        }
        if (this.animateToRegionWithPaddingModel != null) {
            mapView.animateToRegionWithPadding(this.animateToRegionWithPaddingModel.bounds, this.animateToRegionWithPaddingModel.paddingMap);
        }
        if (this.mMapCenter != null) {
            mapView.setMapCenter(this.mMapCenter);
        }
        if (this.mMapCenterWithZoomLevelModel != null) {
            mapView.setMapCenterWithZoomLevel(this.mMapCenterWithZoomLevelModel.centerLatLng, this.mMapCenterWithZoomLevelModel.zoomLevel, this.mMapCenterWithZoomLevelModel.animated);
        }
        if (this.mZoomToSpanWithPaddingModel != null) {
            mapView.zoomToSpanWithPadding(this.mZoomToSpanWithPaddingModel.swLatLng, this.mZoomToSpanWithPaddingModel.neLatLng, this.mZoomToSpanWithPaddingModel.paddingMap, this.mZoomToSpanWithPaddingModel.animate);
        }
        if (this.mNavBarVisibility != null) {
            mapView.setNavBarVisibility(this.mNavBarVisibility);
        }
        if (this.mToolBarVisibility != null) {
            mapView.setToolBarVisibility(this.mToolBarVisibility);
        }
        if (this.mPanelHeadVisibility != null) {
            mapView.setPanelHeadVisibility(this.mPanelHeadVisibility);
        }
    }

    /**
     * Listeners are bound before properties. A null view makes both steps return at once, so
     * calling this with no map is a no-op.
     */
    void reBindListenersAndProperties(IMapViewV2 mapView) {
        bindListenersWhenMapInit(mapView);
        bindPropertiesWhenMapInit(mapView);
    }

    /**
     * Holds a zoom range. The constructor takes the maximum first, e.g. new
     * MaxAndMinZoomLevelModel(19f, 3f) stores maxZoomLevel 19 and minZoomLevel 3.
     */
    public static class MaxAndMinZoomLevelModel {
        public MaxAndMinZoomLevelModel(float maxZoomLevel, float minZoomLevel) {
            this.maxZoomLevel = maxZoomLevel;
            this.minZoomLevel = minZoomLevel;
        }

        public float minZoomLevel;
        public float maxZoomLevel;
    }

    /**
     * Bounds and padding are stored as given. The padding map keys are passed to
     * animateToRegionWithPadding without being checked here.
     */
    public static class AnimateToRegionWithPaddingModel {

        public AnimateToRegionWithPaddingModel(List<CtripMapLatLng> bounds, Map<String, Integer> paddingMap) {
            this.bounds = bounds;
            this.paddingMap = paddingMap;
        }

        public List<CtripMapLatLng> bounds;
        public Map<String, Integer> paddingMap;
    }

    /**
     * Arguments for setMapCenterWithZoomLevel, forwarded in constructor order: center, zoom level,
     * animate flag.
     */
    public static class MapCenterWithZoomLevelModel {

         public CtripMapLatLng centerLatLng;
         public double zoomLevel;
         public boolean animated;

        public MapCenterWithZoomLevelModel(CtripMapLatLng centerLatLng, double zoomLevel, boolean animated) {
            this.centerLatLng = centerLatLng;
            this.zoomLevel = zoomLevel;
            this.animated = animated;
        }
    }

    /**
     * The southwest and northeast corners of the span to fit, plus padding and an animate flag,
     * all forwarded to zoomToSpanWithPadding.
     */
    public static class ZoomToSpanWithPaddingModel {

        public CtripMapLatLng swLatLng;

        public CtripMapLatLng neLatLng;

        public Map<String, Integer> paddingMap;

        public boolean animate;

        public ZoomToSpanWithPaddingModel(CtripMapLatLng swLatLng, CtripMapLatLng neLatLng, Map<String, Integer> paddingMap, boolean animate) {
            this.swLatLng = swLatLng;
            this.neLatLng = neLatLng;
            this.paddingMap = paddingMap;
            this.animate = animate;
        }
    }

}
