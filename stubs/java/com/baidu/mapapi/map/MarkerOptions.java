// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorX = 0.5f, anchorY = 1f;
    private float rotate;
    private float scaleX = 1f, scaleY = 1f;
    private int xOffset, yOffset;
    private boolean poiCollided;
    private boolean forceDisplay;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions scaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public MarkerOptions scaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public MarkerOptions xOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public MarkerOptions yOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public MarkerOptions poiCollided(boolean poiCollided) {
        this.poiCollided = poiCollided;
        return this;
    }

    public MarkerOptions isForceDisPlay(boolean forceDisplay) {
        this.forceDisplay = forceDisplay;
        return this;
    }

    /**
     * create passes on only position, icon, rotation and anchor; the scale, offsets, POI-collision
     * and force-display values are stored but never read, whereas the SDK's marker is drawn with
     * them.
     */
    @Override
    Overlay create() {
        Marker marker = new Marker();
        marker.position = position;
        marker.icon = icon;
        marker.rotate = rotate;
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        return marker;
    }
}
