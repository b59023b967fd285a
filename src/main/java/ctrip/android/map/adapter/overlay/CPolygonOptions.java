/*
 * Plain mutable polygon description that inherits identify and zIndex from COverlayOptions and,
 * through it, is Serializable. Values are stored unchecked, so a null, empty or two-point list
 * reaches the drawing code as is.
 */
package ctrip.android.map.adapter.overlay;

import java.util.List;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;

/**
 * A polygon: its corner points, fill and stroke (colour, width in dp, "solid" or "dashed").
 */
public class CPolygonOptions extends COverlayOptions {
    /**
     * The setter keeps the caller's list reference rather than a copy, so later edits to that list
     * show up here.
     */
    private List<CAdapterMapCoordinate> points;
    private int fillColor;
    private int strokeColor;
    /**
     * Width in dp as a double; it stays 0 until set.
     */
    private double strokeWeight;
    private String strokeStyle;

    public List<CAdapterMapCoordinate> getPoints() {
        return points;
    }

    public void setPoints(List<CAdapterMapCoordinate> points) {
        this.points = points;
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
