/*
 * Both fields are boxed and start null, so a reader can tell an unset show flag or position apart
 * from an explicit false or point.
 */
package ctrip.android.map.adapter.model;

/**
 * Whether the scale bar shows and where (dp).
 */
public class CAdapterScaleControlOptions {
    private Boolean show;
    private CAdapterMapPointPixel position;

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public CAdapterMapPointPixel getPosition() {
        return position;
    }

    public void setPosition(CAdapterMapPointPixel position) {
        this.position = position;
    }
}
