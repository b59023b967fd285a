/*
 * Plain mutable circle description. It inherits identify and zIndex from COverlayOptions and,
 * through it, is Serializable. The setters store values unchecked, so a zero or negative radius or
 * a null centre passes straight through to whatever draws the circle.
 */
package ctrip.android.map.adapter.overlay;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;

/**
 * A circle: centre, radius (m), fill and stroke (colour, width in dp, "solid" or "dashed").
 */
public class CCircleOptions extends COverlayOptions {
    private CAdapterMapCoordinate point;
    private double radius;
    /**
     * Each colour is one packed int stored as given; an unset colour is 0.
     */
    private int fillColor;
    private int strokeColor;
    private double strokeWeight;
    /**
     * Any string is kept, and it is null when unset; nothing here limits the value to the two
     * styles named above.
     */
    private String strokeStyle;

    public CAdapterMapCoordinate getPoint() {
        return point;
    }

    public void setPoint(CAdapterMapCoordinate point) {
        this.point = point;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public double getStrokeWeight() {
        return strokeWeight;
    }

    public void setStrokeWeight(double strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    public String getStrokeStyle() {
        return strokeStyle;
    }

    public void setStrokeStyle(String strokeStyle) {
        this.strokeStyle = strokeStyle;
    }
}
