package ctrip.business.plugin.model;

import java.util.List;

import ctrip.business.pic.album.core.ImageTakePreConfig;

/**
 * A page's album call: limits, business fields, look, camera, crop, filter and video settings.
 * The int switches count as on when 1.
 */
public class SelectAlbumParams {
    public int maxSelectableCount;
    public int isCanEdit;
    public int isForceUpload;
    public int imagePreViewModel;
    public int themeColorType;
    public int albumType;
    public String buChanel;
    public String source;
    public String ext;
    public String cameraMaskImageUrl;
    public String finishText;
    public boolean isCanEditImage;
    public Boolean isHideTakePhoto;
    public Boolean isHideTakeVideo;
    public Boolean isShowGif;
    public Boolean needBase64;
    public Integer lessTimeLimit;
    public Integer longTimeLimit;
    public Double videoLimitSize;
    public Boolean isNeedVideoCoverImage;
    public Long maxReturnImageFileSize;
    public AlbumFilterParams imageFilterConfig;
    public AlbumCutParams imageCutConfigs;
    public ImageTakePreConfig imageTakePreConfigs;
    public VideoRecordConfigParams videoRecordConfigs;
    public VideoEditConfigParams videoEditConfigs;

    public static class AlbumFilterParams {
        public String biztype;
        public int showFilter;
        public int isOriginImage;
        public List<Integer> ratios;
        public String cameraMaskImageUrl;
        public String cameraMaskCRNUrl;
        public ImageTakePreConfig imageTakePreConfigs;
        public SelectAlbumParams imageSelectedConfigs;
    }

    public static class AlbumCutParams {
        public String finishText;
        public int scale;
        public Double aspectRatio;
    }

    public static class VideoEditConfigParams {
        public boolean isEdit;
        public int editType;
        public int editTimeMaxLenth;
        public int editTimeMinLenth;
        public boolean isCoverSelectImage;
        public int videoQualityType;
    }

    public static class VideoRecordConfigParams {
        public Integer videoTimeMaxLenth;
        public Integer videoTimeMinLenth;
        public boolean isCountDown;
        public boolean isSaveVideo;
    }
}
