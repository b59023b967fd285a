package com.ctrip.implus.kit.view.gallery;

import java.io.Serializable;

/**
 * One picture of the picture browser: its file when it is on the device, else its address (and
 * its thumbnail's).
 */
public class ImageItem implements Serializable {
    public String localPath;
    public String imageUrl;
    public String thumbUrl;
}
