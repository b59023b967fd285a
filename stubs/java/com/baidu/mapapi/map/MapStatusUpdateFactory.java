// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                LatLng target = status.target != null ? status.target : current.target;
                float zoom = Float.isNaN(status.zoom) ? current.zoom : status.zoom;
                // Rotation and tilt always stay as they were, since this stub's Builder cannot set
                // them; the real MapStatus.Builder also takes rotate and overlook.
                return new MapStatus(target, zoom, current.rotate, current.overlook, null);
            }
        };
    }

    /** Centres the area and takes the largest zoom at which it fits inside the view less the padding (px). */
    public static MapStatusUpdate newLatLngZoom(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(BaiduMap map, MapStatus current) {
                if (bounds == null) {
                    return current;
                }
                float zoom = current.zoom;
                int width = map.viewWidth() - left - right;
                int height = map.viewHeight() - top - bottom;
                if (width > 0 && height > 0) {
                    double spanX = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
                    double spanY = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
                    double zoomX = spanX <= 0 ? map.getMaxZoomLevel() : Math.log(width / spanX) / Math.log(2);
                    double zoomY = spanY <= 0 ? map.getMaxZoomLevel() : Math.log(height / spanY) / Math.log(2);
                    zoom = (float) Math.min(zoomX, zoomY);
                }
                return new MapStatus(bounds.getCenter(), zoom, current.rotate, current.overlook, null);
            }
        };
    }
}
