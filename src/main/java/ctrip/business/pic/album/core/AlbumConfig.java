/*
 * Holds the picker's settings as one serializable object built with chained setters, each
 * returning this. It also carries the checked images in a list that hasContains, removeImage and
 * getSelectorNumber read and change. The nested configs for filter, crop, capture presets,
 * templates, video and multi-image editing are stored by reference and stay null until set. A new
 * instance reports IMG mode, BLUE theme, DEFAULT type, a limit of one image and GIFs shown.
 */
package ctrip.business.pic.album.core;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.business.pic.album.model.ImageInfo;

/**
 * What the album picker shows and allows: view mode, count limit, theme, camera, crop, filter and
 * video settings. Travels to PicSelectActivity in its Intent, together with the images checked so
 * far.
 */
public class AlbumConfig implements Serializable {
    /**
     * The fixed id must match on both sides of serialization; changing it makes Java reject
     * configs written under the old id with InvalidClassException. Each non-transient field's
     * object must be serializable when present, or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    public enum ViewMode {
        IMG, VIDEO, MULTI
    }

    public enum AlbumTheme {
        BLUE, GREEN
    }

    /**
     * Each type carries an int code, so the choice can travel as a number and be turned back into
     * the enum with getAlbumTypeByCode.
     */
    public enum AlbumType {
        DEFAULT(0), SYSTEM(1);

        public final int code;

        AlbumType(int code) {
            this.code = code;
        }

        /**
         * Scans values() linearly. Code 1 gives SYSTEM, and any unknown code, such as 5 or -1,
         * falls back to DEFAULT instead of failing.
         */
        public static AlbumType getAlbumTypeByCode(int code) {
            for (AlbumType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * The images checked in the picker, in the order they were checked.
     */
    public ArrayList<ImageInfo> checkedImages = new ArrayList<>();

    private ViewMode viewMode = ViewMode.IMG;
    private AlbumTheme albumTheme = AlbumTheme.BLUE;
    private AlbumType albumType = AlbumType.DEFAULT;
    /**
     * setMaxCount does no range check, so 0 or a negative number is stored as given.
     */
    private int maxCount = 1;
    private String buChannel;
    private String source;
    private String ext;
    private String nextText = "完成";
    private String maskImageUrl;
    private boolean canEdit;
    /**
     * An int rather than a boolean: 0 until forceUpload() sets it to 1, and isForceUpload returns
     * that int.
     */
    private int forceUpload;
    private boolean canClickSelect;
    private boolean canEditImage;
    private boolean hideTakePhoto;
    private boolean hideTakeVideo;
    private boolean isShowGif = true;
    /**
     * isPublic through toMultipleVideoEditor have getters but no setters in this class, so a new
     * instance reports false for each.
     */
    private boolean isPublic;
    private boolean needPicInfo;
    private boolean needMediaLocation;
    private boolean keepNotClose;
    private boolean allowSingleSelectAndPreview;
    private boolean showOriginImageAction;
    private boolean imageSelectUsingCustomerCamera;
    private boolean toMultipleVideoEditor;
    private boolean needVideoCoverImage;
    private boolean closePermissionMicrophone;
    private int selectVideoLessTime;
    private int selectVideoLongTime;
    private double videoLimitSize;
    private int maxReturnImageFileSize;
    /**
     * Has a getter only, so it reads 0 unless the object was filled by other means.
     */
    private int themecolor;
    private AlbumFilterConfig filterConfig;
    private AlbumCutConfig cutConfig;
    private ImageTakePreConfig imageTakePreConfig;
    /**
     * creationTemplateConfig and multipleImagesEditConfig have getters only, so callers must
     * handle null.
     */
    private CreationTemplateConfig creationTemplateConfig;
    private VideoEditConfig videoEditConfig;
    private VideoRecordConfig videoRecordConfig;
    private CTMultipleImagesEditConfig multipleImagesEditConfig;

    public AlbumConfig showViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        return this;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public AlbumConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public AlbumConfig setNextText(String nextText) {
        this.nextText = nextText;
        return this;
    }

    /** A page's finish text; a page that sends none keeps the default. */
    public AlbumConfig setFinishText(String finishText) {
        // A null or empty text returns this unchanged and keeps whatever nextText holds, which
        // need not be the default if setNextText ran earlier. A single space counts as non-empty
        // and replaces the label.
        return finishText == null || finishText.isEmpty() ? this : setNextText(finishText);
    }

    public String getNextText() {
        return nextText;
    }

    public AlbumConfig setBUChannel(String buChannel) {
        this.buChannel = buChannel;
        return this;
    }

    public String getBuChannel() {
        return buChannel;
    }

    public AlbumConfig setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    public AlbumConfig setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public AlbumConfig setMaskImageUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
        return this;
    }

    public String getMaskImageUrl() {
        return maskImageUrl;
    }

    /**
     * canEdit, forceUpload, canClickSelect and canEditImage are one-way: nothing in this class
     * switches them back off.
     */
    public AlbumConfig canEdit() {
        this.canEdit = true;
        return this;
    }

    public AlbumConfig forceUpload() {
        this.forceUpload = 1;
        return this;
    }

    public int isForceUpload() {
        return forceUpload;
    }

    public AlbumConfig canClickSelect() {
        this.canClickSelect = true;
        return this;
    }

    public AlbumConfig canEditImage() {
        this.canEditImage = true;
        return this;
    }

    public boolean isCanEditImage() {
        return canEditImage;
    }

    public AlbumConfig setAlbumTheme(AlbumTheme albumTheme) {
        this.albumTheme = albumTheme;
        return this;
    }

    public AlbumTheme getAlbumTheme() {
        return albumTheme;
    }

    public AlbumConfig setAlbumType(AlbumType albumType) {
        this.albumType = albumType;
        return this;
    }

    public AlbumType getAlbumType() {
        return albumType;
    }

    public AlbumConfig setFilterConfig(AlbumFilterConfig filterConfig) {
        this.filterConfig = filterConfig;
        return this;
    }

    public AlbumFilterConfig getFilterConfig() {
        return filterConfig;
    }

    public AlbumConfig setCutConfig(AlbumCutConfig cutConfig) {
        this.cutConfig = cutConfig;
        return this;
    }

    public AlbumCutConfig getCutConfig() {
        return cutConfig;
    }

    public AlbumConfig setImageTakePreConfig(ImageTakePreConfig imageTakePreConfig) {
        this.imageTakePreConfig = imageTakePreConfig;
        return this;
    }

    public ImageTakePreConfig getImageTakePreConfig() {
        return imageTakePreConfig;
    }

    public CreationTemplateConfig getCreationTemplateConfig() {
        return creationTemplateConfig;
    }

    public AlbumConfig hideTakePhoto(boolean hideTakePhoto) {
        this.hideTakePhoto = hideTakePhoto;
        return this;
    }

    public boolean isHideTakePhoto() {
        return hideTakePhoto;
    }

    public AlbumConfig hideTakeVideo(boolean hideTakeVideo) {
        this.hideTakeVideo = hideTakeVideo;
        return this;
    }

    public boolean isHideTakeVideo() {
        return hideTakeVideo;
    }

    /**
     * The default is true, so GIFs are shown unless a caller passes false here.
     */
    public AlbumConfig setIsShowGif(boolean isShowGif) {
        this.isShowGif = isShowGif;
        return this;
    }

    public boolean isShowGif() {
        return isShowGif;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isNeedPicInfo() {
        return needPicInfo;
    }

    public AlbumConfig setNeedMediaLocation(boolean needMediaLocation) {
        this.needMediaLocation = needMediaLocation;
        return this;
    }

    public boolean isNeedMediaLocation() {
        return needMediaLocation;
    }

    public boolean isKeepNotClose() {
        return keepNotClose;
    }

    public boolean isAllowSingleSelectAndPreview() {
        return allowSingleSelectAndPreview;
    }

    public boolean isShowOriginImageAction() {
        return showOriginImageAction;
    }

    public boolean getImageSelectUsingCustomerCamera() {
        return imageSelectUsingCustomerCamera;
    }

    public boolean isToMultipleVideoEditor() {
        return toMultipleVideoEditor;
    }

    public AlbumConfig setVideoEditConfig(VideoEditConfig videoEditConfig) {
        this.videoEditConfig = videoEditConfig;
        return this;
    }

    public VideoEditConfig getVideoEditConfig() {
        return videoEditConfig;
    }

    public AlbumConfig setVideoRecordConfig(VideoRecordConfig videoRecordConfig) {
        this.videoRecordConfig = videoRecordConfig;
        return this;
    }

    public VideoRecordConfig getVideoRecordConfig() {
        return videoRecordConfig;
    }

    public CTMultipleImagesEditConfig getMultipleImagesEditConfig() {
        return multipleImagesEditConfig;
    }

    public AlbumConfig setSelectVideoLessTime(int selectVideoLessTime) {
        this.selectVideoLessTime = selectVideoLessTime;
        return this;
    }

    public int getSelectVideoLessTime() {
        return selectVideoLessTime;
    }

    public AlbumConfig setSelectVideoLongTime(int selectVideoLongTime) {
        this.selectVideoLongTime = selectVideoLongTime;
        return this;
    }

    public int getSelectVideoLongTime() {
        return selectVideoLongTime;
    }

    public AlbumConfig setVideoLimitSize(double videoLimitSize) {
        this.videoLimitSize = videoLimitSize;
        return this;
    }

    public double getVideoLimitSize() {
        return videoLimitSize;
    }

    public AlbumConfig setNeedVideoCoverImage(boolean needVideoCoverImage) {
        this.needVideoCoverImage = needVideoCoverImage;
        return this;
    }

    public boolean isNeedVideoCoverImage() {
        return needVideoCoverImage;
    }

    public AlbumConfig setClosePermissionMicrophone(boolean closePermissionMicrophone) {
        this.closePermissionMicrophone = closePermissionMicrophone;
        return this;
    }

    public boolean isClosePermissionMicrophone() {
        return closePermissionMicrophone;
    }

    public AlbumConfig setMaxReturnImageFileSize(long maxReturnImageFileSize) {
        // The long is narrowed to int, which keeps only the low 32 bits. For example,
        // 3_000_000_000L is stored as -1_294_967_296.
        this.maxReturnImageFileSize = (int) maxReturnImageFileSize;
        return this;
    }

    public int getMaxReturnImageFileSize() {
        return maxReturnImageFileSize;
    }

    public int getThemecolor() {
        return themecolor;
    }

    public boolean hasContains(ImageInfo imageInfo) {
        // ArrayList.contains compares with ImageInfo.equals, so the result depends on how
        // ImageInfo defines equality.
        return checkedImages.contains(imageInfo);
    }

    public void removeImage(ImageInfo imageInfo) {
        // Removes only the first equal entry. Each later image shifts down one place, so its
        // getSelectorNumber drops by one.
        checkedImages.remove(imageInfo);
    }

    /**
     * The 1-based place of the image among the checked ones, or 0 when it is not checked.
     */
    public int getSelectorNumber(ImageInfo imageInfo) {
        // indexOf gives -1 for an absent image, and adding 1 makes that 0. The third checked image
        // sits at index 2 and gets 3; with duplicates, the first match counts.
        return checkedImages.indexOf(imageInfo) + 1;
    }
}
