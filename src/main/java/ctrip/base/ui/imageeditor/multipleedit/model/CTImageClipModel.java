package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * The crop an image got in the editor: the name of its scale type.
 */
public class CTImageClipModel implements Serializable {
    private String scaleType;

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }
}
