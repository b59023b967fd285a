package ctrip.android.map.adapter.model;

/**
 * Changes to a shown marker: its angle, its point and its animation (-1 for none).
 */
public class CAdapterMapUpdateMarkerAttributes {
    private Float angle;
    private CAdapterMapCoordinate coordinate;
    private int animation = -1;

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public CAdapterMapCoordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CAdapterMapCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }
}
