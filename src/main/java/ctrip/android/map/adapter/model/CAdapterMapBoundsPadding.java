/*
 * Holds the four edge paddings, each 0 by default. fitBoundsWithPadding serializes them to JSON as
 * they are, so the field names become the page's keys.
 */
package ctrip.android.map.adapter.model;

/**
 * Space (dp) to keep free at each edge when the map fits an area.
 */
public class CAdapterMapBoundsPadding {
    private double top;
    private double bottom;
    private double left;
    private double right;

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
    }
}
