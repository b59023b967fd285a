package ctrip.android.map.adapter.model;

/**
 * Where to centre the map and at which zoom (a negative zoom keeps the current one).
 */
public class CAdapterMapCenterZoomOptions {
    private CAdapterMapCoordinate center;
    private float zoom = -1;
    private boolean animate;

    public CAdapterMapCoordinate getCenter() {
        return center;
    }

    public void setCenter(CAdapterMapCoordinate center) {
        this.center = center;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }
}
