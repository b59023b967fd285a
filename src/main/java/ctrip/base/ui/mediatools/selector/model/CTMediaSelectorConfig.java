/*
 * A mutable settings object that the host fills in before the selector is built. Every field
 * starts at its Java default (null, 0 or false). This class only stores and returns the values: it
 * does no checks and derives nothing, so the code that reads them decides what a zero limit or a
 * null page list means.
 */
package ctrip.base.ui.mediatools.selector.model;

import java.util.List;

/**
 * How the host sets up the media list selector: its pages, limits and look.
 */
public class CTMediaSelectorConfig {
    /**
     * The pages to show; null until set.
     */
    private List<CTMediaSelectorGroupType> groupTypeList;
    /**
     * Stored exactly as given; zero or negative counts are not rejected here.
     */
    private int maxSelectCount;
    /**
     * This size limit and the two time limits below are kept as floats; this class fixes no unit
     * for them.
     */
    private float videoLimitSize;
    private float lessTimeLimit;
    private float longTimeLimit;
    private int bgColorType;
    /**
     * The field, getter and setter all use this spelling, so callers must match it.
     */
    private String buChanel;
    /**
     * False by default, so the selector's default load is skipped only when the host sets this.
     */
    private boolean cancelLoadDefaultData;
    /**
     * Passed to MediaListAdapter, which hides every cell's check when this is true, so nothing can
     * be picked from the grid.
     */
    private boolean hideCheckBox;
    private boolean needMediaLocation;

    public List<CTMediaSelectorGroupType> getGroupTypeList() {
        return groupTypeList;
    }

    public void setGroupTypeList(List<CTMediaSelectorGroupType> groupTypeList) {
        this.groupTypeList = groupTypeList;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public float getVideoLimitSize() {
        return videoLimitSize;
    }

    public void setVideoLimitSize(float videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
    }

    public float getLessTimeLimit() {
        return lessTimeLimit;
    }

    public void setLessTimeLimit(float lessTimeLimit) {
        this.lessTimeLimit = lessTimeLimit;
    }

    public float getLongTimeLimit() {
        return longTimeLimit;
    }

    public void setLongTimeLimit(float longTimeLimit) {
        this.longTimeLimit = longTimeLimit;
    }

    public int getBgColorType() {
        return bgColorType;
    }

    public void setBgColorType(int bgColorType) {
        this.bgColorType = bgColorType;
    }

    public String getBuChanel() {
        return buChanel;
    }

    public void setBuChanel(String buChanel) {
        this.buChanel = buChanel;
    }

    public boolean isCancelLoadDefaultData() {
        return cancelLoadDefaultData;
    }

    public void setCancelLoadDefaultData(boolean cancelLoadDefaultData) {
        this.cancelLoadDefaultData = cancelLoadDefaultData;
    }

    public boolean isHideCheckBox() {
        return hideCheckBox;
    }

    public void setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
    }

    public boolean isNeedMediaLocation() {
        return needMediaLocation;
    }

    public void setNeedMediaLocation(boolean needMediaLocation) {
        this.needMediaLocation = needMediaLocation;
    }
}
