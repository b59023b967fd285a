/*
 * Serializable record for one image, holding its paths, times, display text, rotation and
 * selection state. obtain builds a record with only allPath set. Equality depends on the numeric
 * id alone.
 */
package ctrip.business.pic.album.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    private final static long serialVersionUID = 1L;
    public int id;
    public long dateTakenTime;
    public long modifiedTime;
    public String displayName = "";
    public String nickName = "";
    public String desp = "";
    public String path;
    public String thumbPath;
    public String allPath;
    public String editPath;
    public long createTime;
    public String imageType;
    public int rotate;
    public boolean isChecked = false;
    public int position = -1; //在列表的位置
    public String uri; // 每个图片的唯一的地址  ，可以用于视频的展示
    public int index;
    public String album;

    /**
     * The media-store id of the image, as the callers' local identifier.
     */
    public String getLocalIdentifier() {
        // For id 42 this returns "42"; an ImageInfo whose id was never set returns "0".
        return String.valueOf(id);
    }



    /**
     * 仅仅用于设置allpath的图片信息
     */
    public static ImageInfo obtain(String allPath) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.allPath = allPath;
        return imageInfo;
    }

    /**
     * Two ImageInfo objects are equal when their ids match, whatever their paths. Two records made
     * by obtain with different paths both keep id 0, so they compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageInfo)) return false;
        if (o != null && o instanceof ImageInfo) return id == ((ImageInfo) o).id;
        return false;
    }
}
