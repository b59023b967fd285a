package ctrip.base.ui.imageeditor.multipleedit.tags;

import java.io.Serializable;

/**
 * A place tag on an image: its text, the picked place as JSON, where its point stands (fractions
 * of the image) and on which side of the point its label runs.
 */
public class CTAddTagModel implements Serializable {
    private String iTag;
    private String poi;
    private float pointPercentX = 0.5f;
    private float pointPercentY = 0.5f;
    private boolean isRight = true;

    public String getITag() {
        return iTag;
    }

    public void setITag(String iTag) {
        this.iTag = iTag;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public float getPointPercentX() {
        return pointPercentX;
    }

    public void setPointPercentX(float pointPercentX) {
        this.pointPercentX = pointPercentX;
    }

    public float getPointPercentY() {
        return pointPercentY;
    }

    public void setPointPercentY(float pointPercentY) {
        this.pointPercentY = pointPercentY;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }
}
