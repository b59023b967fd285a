package ctrip.base.ui.imageeditor.multipleedit.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The filter an image carries into the editor, with its strength from 0 to 1.
 */
public class CTImageFilterModel implements Serializable {
    private String filterName;
    private float strength = 1f;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /** No filter is named, or its strength is nil: the image shows as it is. */
    public boolean emptyFilterState() {
        return TextUtils.isEmpty(filterName) || strength <= 0;
    }
}
