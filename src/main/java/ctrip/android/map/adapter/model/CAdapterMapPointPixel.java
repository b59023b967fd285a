/*
 * Mutable x/y pair in dp with no range checks; the no-argument constructor leaves both values at
 * 0.0 until the setters fill them.
 */
package ctrip.android.map.adapter.model;

/**
 * A point on the map view, in dp.
 */
public class CAdapterMapPointPixel {
    private double x;
    private double y;

    public CAdapterMapPointPixel(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public CAdapterMapPointPixel() {
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
