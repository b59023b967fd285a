/*
 * Image message body pairing the full image with a thumbnail, each with a remote url and a local
 * path, plus the thumbnail's size. There is no factory, so the strings start null and the sizes 0.
 */
package ctrip.android.imlib.sdk.model;

public class IMImageMessage extends IMMessageContent {
    private String imageUrl;
    private String imagePath;
    private String thumbUrl;
    private String thumbPath;
    /**
     * Both are 0 until the thumbnail size is set.
     */
    private int thumbWidth;
    private int thumbHeight;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }
}
