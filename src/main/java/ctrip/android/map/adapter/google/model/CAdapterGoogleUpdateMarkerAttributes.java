/*
 * Holds the changes for one marker, named by identify, in the shape the page takes.
 */
package ctrip.android.map.adapter.google.model;

/**
 * The changed attributes of one marker, as the page's updateMarkerAttributes takes them.
 */
public class CAdapterGoogleUpdateMarkerAttributes {
    private String identify;
    /**
     * Boxed, so the angle stays null while unset instead of defaulting to 0 like a primitive
     * would.
     */
    private Float angle;
    private CAdapterGoogleCoordinate coordinate;
    /**
     * Boxed like angle; it stays null while no animation is set.
     */
    private Integer animation;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public CAdapterGoogleCoordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CAdapterGoogleCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    public Integer getAnimation() {
        return animation;
    }

    public void setAnimation(Integer animation) {
        this.animation = animation;
    }
}
