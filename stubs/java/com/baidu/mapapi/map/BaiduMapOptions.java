// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    int mapType = BaiduMap.MAP_TYPE_NORMAL;
    LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    boolean compassEnabled = true, overlookingGesturesEnabled = true, rotateGesturesEnabled = true,
            scaleControlEnabled = true, zoomControlsEnabled = true;

    public BaiduMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    /**
     * Logo position, compass and zoom controls are kept but never applied by the stub MapView; the
     * real SDK shows them accordingly.
     */
    public BaiduMapOptions logoPosition(LogoPosition position) {
        this.logoPosition = position;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
        return this;
    }

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        scaleControlEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
