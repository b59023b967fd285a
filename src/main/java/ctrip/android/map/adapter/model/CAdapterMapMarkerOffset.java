package ctrip.android.map.adapter.model;

/**
 * How far (dp) a marker icon is moved from its point.
 */
public class CAdapterMapMarkerOffset {
    private double x;
    private double y;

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
