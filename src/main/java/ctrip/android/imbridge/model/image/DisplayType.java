/*
 * Three constants, ORIGIN, CENTER_CROP and FIT_CENTER, with no behaviour attached.
 */
package ctrip.android.imbridge.model.image;

public enum DisplayType {
    ORIGIN,
    CENTER_CROP,
    FIT_CENTER
}
