/*
 * An ImageInfo that also carries its image list and a selection count starting at zero.
 */
package com.ctrip.ctbeston.util.support;

import java.util.ArrayList;

public class AlbumInfo extends ImageInfo {
    private static final long serialVersionUID = 1L;
    public int selectNumber = 0;
    public ArrayList<ImageInfo> images;
}
