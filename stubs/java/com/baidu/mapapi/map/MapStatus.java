// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
// Where the map looks: centre, zoom, rotation, tilt and the visible area.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, float rotate, float overlook, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
        this.bound = bound;
    }

    public static final class Builder {
        private LatLng target;
        private Float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Unset parts are NaN/null here and keep the map's current values when applied. */
        public MapStatus build() {
            return new MapStatus(target, zoom == null ? Float.NaN : zoom, 0, 0, null);
        }
    }
}
