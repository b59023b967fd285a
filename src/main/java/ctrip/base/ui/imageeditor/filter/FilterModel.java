package ctrip.base.ui.imageeditor.filter;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A filter picked for an image: its name, the name the filter engine knows it by, its strength
 * (0 to 1) and its cover picture.
 */
public class FilterModel implements Serializable {
    private String filterName;
    private String senseName;
    private float strength;
    private String imageUrl;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getSenseName() {
        return senseName;
    }

    public void setSenseName(String senseName) {
        this.senseName = senseName;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * No filter, or one at no strength, leaves the image as it is.
     */
    public boolean emptyFilterState() {
        return TextUtils.isEmpty(filterName) || strength <= 0;
    }
}
