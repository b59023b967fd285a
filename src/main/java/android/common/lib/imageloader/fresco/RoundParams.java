package android.common.lib.imageloader.fresco;

/**
 * Rounded corners of a picture: the radius, and a border of the given width and colour.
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
