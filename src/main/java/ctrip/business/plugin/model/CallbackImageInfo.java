package ctrip.business.plugin.model;

import ctrip.business.pic.album.model.CoordinateInfo;

/**
 * One image as a page's callback receives it.
 */
public class CallbackImageInfo {
    public String imagePath;
    public String originalImagePath;
    public CoordinateInfo coordinate;
    public CallbackImageMetadata imageMetadata;
}
