/*
 * Three constants, COMMON, CIRCLE and ROUND, with no behaviour attached.
 */
package ctrip.android.imbridge.model.image;

public enum ImageType {
    COMMON,
    CIRCLE,
    ROUND
}
