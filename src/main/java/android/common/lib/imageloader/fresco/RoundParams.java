package android.common.lib.imageloader.fresco;

/**
 * Rounding of a displayed image: one corner radius for all corners, and a border.
 */
public class RoundParams {
    public final float radius;
    public final float borderWidth;
    public final int borderColor;

    public RoundParams(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }
}
