package ctrip.base.ui.imageeditor.multipleedit.editview.homing;

/**
 * Where an edit view settles: its scroll position, its scale and its rotation.
 */
public class CTMulImageEditHoming {
    public float x, y;
    public float scale;
    public float rotate;

    public CTMulImageEditHoming(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }
}
