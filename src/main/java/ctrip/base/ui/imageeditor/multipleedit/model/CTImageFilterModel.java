package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * The filter an image carries into the editor, with its strength from 0 to 1.
 */
public class CTImageFilterModel implements Serializable {
    private String filterName;
    private float strength = 1f;

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}
