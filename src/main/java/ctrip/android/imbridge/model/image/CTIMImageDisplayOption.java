/*
 * Holds the settings for showing one image in an ImageView: the URL and the target view, which are
 * fixed at construction, plus mutable options for image and display type, placeholder resource
 * ids, corner radius, border, loading-status and default-resource flags, quality, GIF handling and
 * a wanted size. Every getter returns its stored field unchanged, and every public setter stores
 * its argument with no check, so an instance only carries these values to whatever draws the
 * image.
 */
package ctrip.android.imbridge.model.image;

import android.widget.ImageView;

/**
 *
 * 设置图片信息 for im sdk
 */

public class CTIMImageDisplayOption {
    private String imageUrl;// 图片Url
    private ImageView imageView; // 显示的 view
    /**
     * Type fields start as COMMON and ORIGIN; their setters accept null without complaint, so a
     * getter can later return null.
     */
    private ImageType imageType = ImageType.COMMON; //  图片类型
    private DisplayType displayType = DisplayType.ORIGIN;//  图片显示类型
    /**
     * Both placeholder ids start at -1 rather than 0, and the setters store any int, including 0
     * or negative values.
     */
    private int failResId = -1; //加载失败的默认图
    private int loadingResId = -1; // 加载中的默认图
    private int radius; // 圆角图半径
    /**
     * Border width and color both start at 0 and keep that value until their setters are called.
     */
    private int borderWidth = 0;// 要绘制的borderWidth
    private int borderColor = 0;// 要绘制的borderColor
    private boolean needLoadingStatus = true;// 图片显示是都需要 loadingStatus
    private boolean needDefaultRes = true; //加载时是否需要默认loading & 加载失败的图
    private boolean fullQuality = false;//是否要求显示完整质量
    private boolean staticGif = true;/**是否需要静态显示gif开关，默认为true*/
    /**
     * Wanted width and height start at 0 and are stored as given, with no check against negative
     * sizes.
     */
    private int imageWidth = 0;// 图片期望宽度
    private int imageHeight = 0;// 图片期望高度

    /**
     * URL and view can be set only here, because their setters are private; neither argument is
     * checked for null.
     */
    public CTIMImageDisplayOption(String imageUrl, ImageView imageView) {
        this.setImageUrl(imageUrl);
        this.setImageView(imageView);
    }

    private void setImageUrl(String url) {
        this.imageUrl = url;
    }

    private void setImageView(ImageView iv) {
        this.imageView = iv;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }


    public DisplayType getDisplayType() {
        return displayType;
    }


    public int getFailResId() {
        return failResId;
    }


    public int getImageHeight() {
        return imageHeight;
    }


    public ImageType getImageType() {
        return imageType;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public ImageView getImageView() {
        return imageView;
    }


    public int getImageWidth() {
        return imageWidth;
    }

    public int getLoadingResId() {
        return loadingResId;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isFullQuality() {
        return fullQuality;
    }

    public boolean isNeedDefaultRes() {
        return needDefaultRes;
    }

    public boolean isNeedLoadingStatus() {
        return needLoadingStatus;
    }

    public boolean isStaticGif() {
        return staticGif;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }


    public void setFailResId(int failResId) {
        this.failResId = failResId;
    }

    public void setFullQuality(boolean fullQuality) {
        this.fullQuality = fullQuality;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public void setNeedDefaultRes(boolean needDefaultRes) {
        this.needDefaultRes = needDefaultRes;
    }

    public void setNeedLoadingStatus(boolean needLoadingStatus) {
        this.needLoadingStatus = needLoadingStatus;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStaticGif(boolean staticGif) {
        this.staticGif = staticGif;
    }
}
