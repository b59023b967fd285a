/*
 * Input to fitBoundsWithPadding. That method sends nothing when coordinates is null or empty, and
 * includes padding only when it is set.
 */
package ctrip.android.map.adapter.model;

import java.util.List;

/**
 * Points the map must show, the edge space around them and whether to move there animated.
 */
public class CAdapterMapBoundsAndPaddingOptions {
    private List<CAdapterMapCoordinate> coordinates;
    private CAdapterMapBoundsPadding padding;
    /**
     * False by default, so the camera jumps unless animation is asked for.
     */
    private boolean animate;

    public List<CAdapterMapCoordinate> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<CAdapterMapCoordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public CAdapterMapBoundsPadding getPadding() {
        return padding;
    }

    public void setPadding(CAdapterMapBoundsPadding padding) {
        this.padding = padding;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }
}
