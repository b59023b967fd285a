/*
 * Wraps a CMarkerOptions in a map-facing marker created only through its Builder. The Builder
 * stores the click listener inside the options object itself and optionally stamps a generated
 * identify. Once bindMap attaches a map, attribute updates are routed to that map; before that
 * they are written straight into the options.
 */
package ctrip.android.map.adapter.overlay;

import ctrip.android.map.adapter.ICAdapterMapInternal;
import ctrip.android.map.adapter.listener.OnAdapterMapMarkerClickListener;
import ctrip.android.map.adapter.model.CAdapterMapUpdateMarkerAttributes;

public class CAdapterMapMarker {

    public static class Builder {

        public Builder setMarkerOptions(CMarkerOptions markerOptions) {
            this.cMarkerOptions = markerOptions;
            return this;
        }

        public Builder setOnMarkerClick(OnAdapterMapMarkerClickListener onMarkerClick) {
            this.onMarkerClickListener = onMarkerClick;
            return this;
        }

        /**
         * setMarkerOptions must be called first. With null options, the listener assignment throws
         * NullPointerException. The options object is mutated in place, so the same instance
         * reused across builds carries the latest listener and identify.
         */
        private CAdapterMapMarker doBuild(boolean needIdentify) {
            CAdapterMapMarker adapterMapMarker = new CAdapterMapMarker(this.cMarkerOptions);
            adapterMapMarker.cMarkerOptions.setInternalClickListener(onMarkerClickListener);
            if (needIdentify) {
                adapterMapMarker.cMarkerOptions.setIdentify(OverlayUtil.createMarkerIdentify());
            }
            return adapterMapMarker;
        }

        /**
         * 创建MapMarker实例,并自动为Marker生成identify
         */
        public CAdapterMapMarker build() {
            // Always overwrites any identify already on the options with a freshly generated one.
            return this.doBuild(true);
        }

        /**
         * 创建MapMarker实例,不生成identify
         */
        CAdapterMapMarker buildOnlyInternal() {
            // Leaves whatever identify the options already carry, which may be null.
            return this.doBuild(false);
        }

        private CMarkerOptions cMarkerOptions;
        private OnAdapterMapMarkerClickListener onMarkerClickListener;
    }

    /**
     * Marker的参数
     */
    private final CMarkerOptions cMarkerOptions;

    /**
     * 内部反向设置
     */
    private ICAdapterMapInternal internalMap;

    /**
     * 获取标志
     */
    public String getIdentify() {
        return cMarkerOptions != null ? cMarkerOptions.getIdentify() : null;
    }

    /**
     * 拿到Marker创建的options
     */
    public CMarkerOptions getMarkerOptions() {
        return this.cMarkerOptions;
    }

    /**
     * 内部方法
     */
    public void bindMap(ICAdapterMapInternal internalMap) {
        // Once set, updateAttributes delegates to this map instead of editing the options locally.
        this.internalMap = internalMap;
    }

    /**
     * 动态修改Marker参数
     */
    public void updateAttributes(CAdapterMapUpdateMarkerAttributes attributes) {
        // When bound, the map receives both this marker and the attributes and decides how to
        // apply them.
        if (internalMap != null) {
            internalMap.updateMarkerAttributes(this, attributes);
        } else {
            final CMarkerOptions options = this.getMarkerOptions();
            if (options != null) {
                // Unbound path: only supplied values are copied. A null angle or coordinate, or an
                // animation of -1, leaves the current option unchanged.
                if (attributes.getAngle() != null) {
                    options.setAngle(attributes.getAngle());
                }
                if (attributes.getCoordinate() != null) {
                    options.setCoordinate(attributes.getCoordinate());
                }
                if (attributes.getAnimation() != -1) {
                    options.setAnimation(attributes.getAnimation());
                }
            }
        }
    }

    /**
     * Private, so instances come only from Builder.doBuild.
     */
    private CAdapterMapMarker(CMarkerOptions cMarkerOptions) {
        this.cMarkerOptions = cMarkerOptions;
    }
}
