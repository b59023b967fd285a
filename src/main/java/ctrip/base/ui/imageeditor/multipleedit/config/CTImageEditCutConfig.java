/*
 * Carries the list of crop shapes the crop page may offer. It is a serializable bean with no
 * default, so the list stays null until set.
 */
package ctrip.base.ui.imageeditor.multipleedit.config;

import java.io.Serializable;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;

/**
 * The crop function: the scale types the crop page offers.
 */
public class CTImageEditCutConfig implements Serializable {
    private List<CTMulImageClipScaleType> clipScaleTypes;

    public List<CTMulImageClipScaleType> getClipScaleTypes() {
        return clipScaleTypes;
    }

    public void setClipScaleTypes(List<CTMulImageClipScaleType> clipScaleTypes) {
        this.clipScaleTypes = clipScaleTypes;
    }
}
