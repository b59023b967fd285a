package ctrip.android.basebusiness.accessible;

/**
 * A page that may follow the system's font scale, up to its own maximum.
 */
public interface IAccessiblePage {
    boolean enableEAAFontScale();

    float getCustomMaxFontScaleFactor();
}
