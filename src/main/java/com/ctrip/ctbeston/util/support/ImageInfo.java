/*
 * Serializable description of one image; the three text fields start as empty strings, the other
 * Strings as null and the ints as 0.
 */
package com.ctrip.ctbeston.util.support;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String path;
    public String thumbPath;
    public String allPath;
    public String displayName;
    public String nickName;
    public String desp;
    public String createTime;
    public int id;
    public int rotate;
    private static final long serialVersionUID = 1L;

    /**
     * Fills only allPath, so path and thumbPath stay null on the returned object.
     */
    public static ImageInfo obtain(String path) {
        ImageInfo pti = new ImageInfo();
        pti.allPath = path;
        return pti;
    }

    public ImageInfo() {
        displayName = "";
        nickName = "";
        desp = "";
    }
}
