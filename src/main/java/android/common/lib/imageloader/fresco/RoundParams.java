package android.common.lib.imageloader.fresco;

/**
 * Rounding of a displayed image: the corner radius, and the width and colour of its border.
 */
public class RoundParams {
    private final float cornersRadius;
    private final float borderWidth;
    private final int borderColor;

    public RoundParams(float cornersRadius, float borderWidth, int borderColor) {
        this.cornersRadius = cornersRadius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    public float getCornersRadius() {
        return cornersRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }
}
