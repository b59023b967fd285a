/*
 * Declares no fields or methods; a bare type in the image model.
 */
package ctrip.android.imbridge.model.image;

public class CTIMImageInfo {
}
