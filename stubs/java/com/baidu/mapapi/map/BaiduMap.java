// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
// It keeps the overlays added, the status set (centre, zoom, visible area), the map type and the
// zoom limits, reports them back, and tells the listeners of each change; it never renders tiles,
// so "loaded" is announced as soon as the view exists.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;
    static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTileLoadedCallback {
        void onFirstMapTileLoaded();
    }

    public interface OnMapRenderValidDataListener {
        void onMapRenderValidData(boolean isValid, int code, String info);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0, 0, null);
    private int mapType;
    private float maxZoom = 21f, minZoom = 4f;
    private boolean operateLayerShown = true;
    /**
     * The click, double-click, long-click and marker listeners are kept but never called, as this
     * stub handles no touches; the real map calls them on taps.
     */
    private OnMapClickListener mapClickListener;
    private OnMapDoubleClickListener mapDoubleClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapTileLoadedCallback mapTileLoadedCallback;
    private OnMapRenderValidDataListener renderValidDataListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(View view, BaiduMapOptions options) {
        this.view = view;
        this.mapType = options != null ? options.mapType : MAP_TYPE_NORMAL;
        this.uiSettings.rotateGesturesEnabled = options == null || options.rotateGesturesEnabled;
        this.uiSettings.overlookingGesturesEnabled = options == null || options.overlookingGesturesEnabled;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    void announceLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
        if (mapTileLoadedCallback != null) {
            mapTileLoadedCallback.onFirstMapTileLoaded();
        }
        if (renderValidDataListener != null) {
            renderValidDataListener.onMapRenderValidData(true, 0, "");
        }
    }

    public MapStatus getMapStatus() {
        return withBound(status);
    }

    /** The status as set, without its visible area. */
    MapStatus rawStatus() {
        return status;
    }

    private MapStatus withBound(MapStatus s) {
        Projection projection = new Projection(this);
        LatLng northeast = projection.fromScreenLocation(s, new Point(viewWidth(), 0));
        LatLng southwest = projection.fromScreenLocation(s, new Point(0, viewHeight()));
        LatLngBounds bound = new LatLngBounds.Builder().include(northeast).include(southwest).build();
        return new MapStatus(s.target, s.zoom, s.rotate, s.overlook, bound);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    /**
     * durationMs is ignored: the status jumps at once and the listener hears start, one change and
     * finish in a single posted batch, whereas the real map animates over the duration with
     * changes along the way.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null) {
            return;
        }
        final MapStatus old = getMapStatus();
        MapStatus next = update.apply(this, status);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        status = new MapStatus(next.target, zoom, next.rotate, next.overlook, null);
        final MapStatus current = getMapStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(old, REASON_DEVELOPER_ANIMATION);
                    statusChangeListener.onMapStatusChange(current);
                    statusChangeListener.onMapStatusChangeFinish(current);
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The drawing surface; this map draws nothing, so it has none. */
    public android.opengl.GLSurfaceView getGLMapView() {
        return null;
    }

    /**
     * Hands over a blank bitmap of the view's size at once, at least 1×1; the real map captures
     * its rendered content.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        int width = Math.max(1, viewWidth());
        int height = Math.max(1, viewHeight());
        callback.onSnapshotReady(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options == null) {
            return added;
        }
        for (OverlayOptions option : options) {
            Overlay overlay = option.create();
            overlay.map = this;
            overlay.extraInfo = option.extraInfo;
            overlay.zIndex = option.zIndex;
            overlays.add(overlay);
            added.add(overlay);
        }
        return added;
    }

    public void removeOverLays(List<Overlay> toRemove) {
        if (toRemove == null) {
            return;
        }
        for (Overlay overlay : new ArrayList<>(toRemove)) {
            removeOverlay(overlay);
        }
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.removed = true;
    }

    /** The overlays the map holds now, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).position;
                if (p != null && p.latitude <= bounds.northeast.latitude && p.latitude >= bounds.southwest.latitude
                        && p.longitude <= bounds.northeast.longitude && p.longitude >= bounds.southwest.longitude) {
                    markers.add((Marker) overlay);
                }
            }
        }
        return markers;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        this.maxZoom = max;
        this.minZoom = min;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void showOperateLayer(boolean show) {
        operateLayerShown = show;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        mapDoubleClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnMapTileLoadedCallback(OnMapTileLoadedCallback callback) {
        mapTileLoadedCallback = callback;
    }

    public void setOnMapRenderValidDataListener(OnMapRenderValidDataListener listener) {
        renderValidDataListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
