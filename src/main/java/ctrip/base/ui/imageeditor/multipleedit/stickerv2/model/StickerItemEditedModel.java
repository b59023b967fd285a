package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

/**
 * A sticker placed by a template: where it stands on the image (fractions of its size), its scale
 * and angle.
 */
public class StickerItemEditedModel extends StickerItemModel {
    private Float percentX;
    private Float percentY;
    private float scale = 1f;
    private float angle;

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
}
