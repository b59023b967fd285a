/*
 * Serializable record of a sticker as placed on an image, meant to be stored and restored. The
 * transient stickerItemModel and innerIsFromTemplate are dropped on serialization, so after
 * reading back, only metaData still holds the sticker itself. Scale starts at 1 and angle at 0, so
 * a record that sets neither shows the sticker upright at its own size.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.io.Serializable;
import java.util.List;

/**
 * A sticker as placed on an image: the sticker's data as JSON, its centre as fractions of the
 * image (-1 for centred), its scale, angle and typed texts.
 */
public class StickerItemPropertyModel implements Serializable {
    private String metaData;
    /**
     * Boxed Float, so an unset position is null, which differs both from 0 and from the -1 that
     * marks a centred sticker.
     */
    private Float percentX;
    private Float percentY;
    /**
     * Defaults to 1 so an unset scale keeps the sticker's own size rather than shrinking it to
     * nothing.
     */
    private float scale = 1f;
    private float angle;
    private long startTime;
    private long endTime;
    private List<StickerItemPropertyTextModel> texts;
    /**
     * The parsed sticker, kept beside metaData for run-time use; transient, so it is null after
     * deserialization.
     */
    private transient StickerItemModel stickerItemModel;
    /**
     * Transient and false by default, so a restored record never counts as coming from a template.
     */
    private transient boolean innerIsFromTemplate;

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public Float getPercentX() {
        return percentX;
    }

    public void setPercentX(Float percentX) {
        this.percentX = percentX;
    }

    public Float getPercentY() {
        return percentY;
    }

    public void setPercentY(Float percentY) {
        this.percentY = percentY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** When a video's sticker shows, from startTime to endTime (ms); both 0 for all the time. */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<StickerItemPropertyTextModel> getTexts() {
        return texts;
    }

    public void setTexts(List<StickerItemPropertyTextModel> texts) {
        this.texts = texts;
    }

    public StickerItemModel getStickerItemModel() {
        return stickerItemModel;
    }

    public void setStickerItemModel(StickerItemModel stickerItemModel) {
        this.stickerItemModel = stickerItemModel;
    }

    public boolean isInnerIsFromTemplate() {
        return innerIsFromTemplate;
    }

    public void setInnerIsFromTemplate(boolean innerIsFromTemplate) {
        this.innerIsFromTemplate = innerIsFromTemplate;
    }
}
