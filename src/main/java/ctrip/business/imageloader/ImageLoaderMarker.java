/*
 * Declares an empty final class with no fields or methods.
 */
package ctrip.business.imageloader;

public final class ImageLoaderMarker {
}
