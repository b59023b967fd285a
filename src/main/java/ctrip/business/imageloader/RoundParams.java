package ctrip.business.imageloader;

/**
 * Corner radii, border and circle rounding of a displayed image.
 */
public class RoundParams {
    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;
    public float borderWidth;
    public int borderColor;
    public boolean roundAsCircle;
    public boolean ignoreFade;
}
