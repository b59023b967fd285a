/*
 * Bridges a platform plugin call to the album picker: selectAlbum parses a JSON request into
 * SelectAlbumParams, toAlbumConfig and its helpers translate the integer flags and nested option
 * blocks into AlbumConfig, AlbumFilterConfig, AlbumCutConfig and the video configs, and AlbumCore
 * starts the picker. Picked images or videos come back through AlbumSelectedCallback, are
 * flattened into callback models by buildImagesResult or buildVideosResult, and reach the caller
 * as a JSONObject. Base64 payloads and the edited-image path layout are returned only for hybrid
 * callers. userCTUnified separately reads a remote config switch.
 */
package ctrip.business.plugin.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumCutConfig;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.AlbumSelectedCallback;
import ctrip.business.pic.album.core.ImageTakePreConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.album.utils.PicSelectLogUtil;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.model.CallbackImageInfo;
import ctrip.business.plugin.model.CallbackImageMetadata;
import ctrip.business.plugin.model.CallbackSelectAlbumImagesData;
import ctrip.business.plugin.model.CallbackSelectAlbumVideosData;
import ctrip.business.plugin.model.CallbackVideoInfo;
import ctrip.business.plugin.model.CallbackVideoMetadata;
import ctrip.business.plugin.model.SelectAlbumParams;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SelectAlbumPluginUtil {
    public interface OnSelectAlbumCallback {
        void selectAlbumCallback(JSONObject jsonObject);
    }

    /**
     * Package-private entry for image results; it only forwards to buildImagesResult, so the
     * selection callback in selectAlbum shares one conversion path.
     */
    static JSONObject toImagesJson(ArrayList<ImagePickerImageInfo> arrayImage, boolean needBase64, boolean isCanEditImage) {
        return buildImagesResult(arrayImage, needBase64, isCanEditImage);
    }

    /**
     * Takes List<Object> because both VideoInfo and VideoRecordOrEditInfo results come through
     * here; toVideoInfo tells them apart for each element.
     */
    static JSONObject toVideosJson(List<Object> arrayVideo) {
        return buildVideosResult(arrayVideo);
    }

    /**
     * Builds lists indexed by selection order, so entry i of every non-empty list describes the
     * same picked image. It expects a non-null list; an empty one yields empty imagePathList and
     * imagesInfo, with the optional lists left unset. Example with two images and both editing and
     * base64 on: imagePathList holds the two pre-edit paths, editedImagePathList the two edited
     * paths, and photoList and editedBase64List each get two encoded strings.
     */
    private static JSONObject buildImagesResult(ArrayList<ImagePickerImageInfo> arrayImage, boolean needBase64, boolean isCanEditImage) {
        List<String> imagePathList = new ArrayList<>();
        List<String> photoArray = new ArrayList<>();
        List<String> editImagePathList = new ArrayList<>();
        List<String> editBase64List = new ArrayList<>();
        List<CallbackImageInfo> imagesInfoArray = new ArrayList<>();
        for (int i = 0; i < arrayImage.size(); i++) {
            ImagePickerImageInfo info = arrayImage.get(i);
            String filePath;
            // In edit mode imagePath holds the edited file and beforeEditImagePath the source. The
            // primary path list therefore reports the unedited image, and the edited one goes to
            // its own list.
            if (isCanEditImage) {
                filePath = info.beforeEditImagePath;
                String editImagePath = info.imagePath;
                editImagePathList.add(editImagePath);
                if (needBase64) {
                    editBase64List.add(encodeFileBase64(editImagePath));
                }
            } else {
                filePath = info.imagePath;
            }
            imagePathList.add(filePath);
            // toImageInfo reads info.imagePath, so in edit mode imagesInfo carries the edited path
            // even though imagePathList carries the pre-edit one.
            CallbackImageInfo data = toImageInfo(info);
            imagesInfoArray.add(data);
            // Encodes the same path that went into imagePathList. A file that cannot be read still
            // adds an empty string, which keeps photoList aligned with the paths.
            if (needBase64) {
                String fileBase64Str = encodeFileBase64(filePath);
                photoArray.add(fileBase64Str);
            }
        }
        CallbackSelectAlbumImagesData callbackData = new CallbackSelectAlbumImagesData();
        CallbackSelectAlbumImagesData.ImagesModel imagesModel = new CallbackSelectAlbumImagesData.ImagesModel();
        imagesModel.imagePathList = imagePathList;
        callbackData.images = imagesModel;
        callbackData.imagesInfo = imagesInfoArray;

        // The optional lists are attached only when something was added. With base64 or editing
        // off, those fields are never assigned here.
        if (photoArray.size() > 0) {
            imagesModel.photoList = photoArray;
        }
        if (editImagePathList.size() > 0) {
            imagesModel.editedImagePathList = editImagePathList;
        }
        if (editBase64List.size() > 0) {
            imagesModel.editedBase64List = editBase64List;
        }
        return PluginJsonUtil.toJsonObject(callbackData);
    }

    /**
     * Copies the picker's fields into the callback model and adds file sizes read from disk.
     */
    private static CallbackImageInfo toImageInfo(ImagePickerImageInfo info) {
        CallbackImageInfo data = new CallbackImageInfo();
        data.imagePath = info.imagePath;
        data.originalImagePath = info.originImagePath;
        // metadata
        CallbackImageMetadata meta = new CallbackImageMetadata();
        // File.length returns 0 for a missing file, while a null path makes the File constructor
        // throw and the catch skips the remaining size. For example, a null originImagePath keeps
        // fileSize but leaves originalFileSize at its default.
        try {
            meta.fileSize = new File(data.imagePath).length();
            meta.originalFileSize = new File(data.originalImagePath).length();
        } catch (Exception e) {
            // ignore
        }
        meta.width = info.width;
        meta.originalWidth = info.originalWidth;
        meta.height = info.height;
        meta.originalHeight = info.originalHeight;
        meta.localIdentifier = info.localIdentifier;
        meta.creationDate = info.creationDate;
        meta.modificationDate = info.modificationDate;
        meta.originFileName = info.originalFileName;
        data.coordinate = info.coordinate;
        data.imageMetadata = meta;

        return data;
    }

    /**
     * Any other object type produces a record with null paths, an empty identifier and the current
     * time for both dates. A VideoRecordOrEditInfo also gets the current time and an empty
     * identifier, because only a VideoInfo supplies its own dates and identifier.
     */
    private static CallbackVideoInfo toVideoInfo(Object o) {
        String videoPath = null;
        String videoCoverPath = null;
        long creationDate = System.currentTimeMillis();
        long modificationDate = creationDate;
        String localIdentifier = "";

        if (o instanceof VideoRecordOrEditInfo) {
            VideoRecordOrEditInfo videoRecordOrEditInfo = (VideoRecordOrEditInfo) o;
            videoPath = videoRecordOrEditInfo.getVideoPath();
            videoCoverPath = videoRecordOrEditInfo.getVideoCoverPath();
        } else if (o instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) o;
            videoPath = videoInfo.getVideoPath();
            videoCoverPath = videoInfo.getVideoCoverPath();
            creationDate = videoInfo.creationDate;
            modificationDate = videoInfo.modificationDate;
            localIdentifier = videoInfo.getLocalIdentifier();
        }

        CallbackVideoInfo data = new CallbackVideoInfo();
        data.videoPath = videoPath;
        data.videoCoverPath = videoCoverPath;
        // metadata
        CallbackVideoMetadata meta = new CallbackVideoMetadata();
        meta.localIdentifier = localIdentifier;
        meta.creationDate = creationDate;
        meta.modificationDate = modificationDate;
        // A null videoPath makes the File constructor throw, and the catch leaves fileSize at its
        // default instead of failing the whole result. A missing file gives 0.
        try {
            meta.fileSize = new File(data.videoPath).length();
        } catch (Exception e) {
            // ignore
        }
        data.videoMetadata = meta;

        return data;
    }

    /**
     * A null or empty input returns a bare empty JSONObject instead of a serialized
     * CallbackSelectAlbumVideosData, so callers see no videoPath or videosInfo keys at all.
     */
    private static JSONObject buildVideosResult(List<Object> arrayVideo) {
        JSONObject jsonObject = new JSONObject();
        if (arrayVideo == null || arrayVideo.size() == 0) {
            return jsonObject;
        }
        List<CallbackVideoInfo> videosInfo = new ArrayList<>();
        for (Object o : arrayVideo) {
            CallbackVideoInfo data = toVideoInfo(o);
            videosInfo.add(data);
        }
        CallbackSelectAlbumVideosData callbackData = new CallbackSelectAlbumVideosData();
        // The top-level videoPath mirrors only the first entry; every entry, including the first,
        // is listed in videosInfo.
        if (videosInfo.size() > 0) {
            callbackData.videoPath = videosInfo.get(0).videoPath;
        }

        callbackData.videosInfo = videosInfo;
        return PluginJsonUtil.toJsonObject(callbackData);
    }

    /**
     * Returns null for an absent block, and toAlbumConfig passes that null straight to
     * setVideoEditConfig.
     */
    private static VideoEditConfig toVideoEditConfig(SelectAlbumParams.VideoEditConfigParams videoEditConfigs) {
        if (videoEditConfigs == null) {
            return null;
        }
        // Only editType 1 or 2 sets an edit type; any other value calls no setter.
        // videoQualityType 1 asks for compression, and every other value, including 0, selects the
        // original quality.
        VideoEditConfig videoEditConfig = new VideoEditConfig();
        // 是否启用视频裁剪功能
        videoEditConfig.setEdit(videoEditConfigs.isEdit);
        // 编辑过程中的交互类型，值：1 或 2
        if (videoEditConfigs.editType == 1) {
            // 编辑交互窗口形式为 Edit
            videoEditConfig.setEditType(VideoEditConfig.EditType.EDIT);
        } else if (videoEditConfigs.editType == 2) {
            // 编辑交互窗口形式为Cover
            videoEditConfig.setEditType(VideoEditConfig.EditType.COVER);
        }
        // 编辑交互窗口中，可调整的最长时长
        videoEditConfig.setEditTimeMaxLenth(videoEditConfigs.editTimeMaxLenth);
        // 编辑交互窗口中，可调整的最短时长
        videoEditConfig.setEditTimeMinLenth(videoEditConfigs.editTimeMinLenth);
        // 是否支持上传封面图
        videoEditConfig.setCoverSelectImage(videoEditConfigs.isCoverSelectImage);
        // 指定返回视频的质量类型
        if (videoEditConfigs.videoQualityType == 1) {
            // 视频会被压缩
            videoEditConfig.setVideoQualityType(VideoEditConfig.VideoQualityType.COMPRESS);
        } else {
            // 视频不会被压缩
            videoEditConfig.setVideoQualityType(VideoEditConfig.VideoQualityType.ORIGINAL);
        }
        return videoEditConfig;
    }

    /**
     * Returns null for an absent block. The two boxed time limits are applied only when present,
     * so a null keeps VideoRecordConfig's own value, while the countdown and save flags are always
     * copied.
     */
    private static VideoRecordConfig toVideoRecordConfig(SelectAlbumParams.VideoRecordConfigParams videoRecordConfigs) {
        if (videoRecordConfigs == null) {
            return null;
        }
        VideoRecordConfig videoRecordConfig = new VideoRecordConfig();
        if (videoRecordConfigs.videoTimeMaxLenth != null) {
            // 录制的最长时长
            videoRecordConfig.setVideoTimeMaxLenth(videoRecordConfigs.videoTimeMaxLenth);
        }
        if (videoRecordConfigs.videoTimeMinLenth != null) {
            // 录制的最短时长
            videoRecordConfig.setVideoTimeMinLenth(videoRecordConfigs.videoTimeMinLenth);
        }
        // 是否开启录制视频倒计时
        videoRecordConfig.setCountDown(videoRecordConfigs.isCountDown);
        // 是否将录制视频保存至系统相册
        videoRecordConfig.setSaveVideo(videoRecordConfigs.isSaveVideo);
        return videoRecordConfig;
    }

    /**
     * Never returns null: it gives an empty string when the path is empty, the file yields no
     * bytes or reading throws, so result lists keep one entry per image. NO_WRAP keeps the
     * encoding on a single line.
     */
    private static String encodeFileBase64(String filePath) {
        String photo = null;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                byte[] buffer = FileUtil.readBinaryFromFile(filePath);
                if (buffer != null) {
                    photo = Base64.encodeToString(buffer, Base64.NO_WRAP);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return photo != null ? photo : "";
    }

    /**
     * Returns null only for null params. Integer switches are enabled only by the value 1; 0 or
     * any other value skips the call and leaves AlbumConfig as it is. Boxed optional fields are
     * applied only when non-null for the same reason. canEditImage here follows
     * params.isCanEditImage on every platform, while selectAlbum reports edited paths only for
     * hybrid callers.
     */
    static AlbumConfig toAlbumConfig(SelectAlbumParams params, AlbumConfig.ViewMode mode) {
        if (params == null) {
            return null;
        }
        int maxCount = params.maxSelectableCount;
        int isCanEdit = params.isCanEdit;
        int isForceUpLoad = params.isForceUpload;
        int imagePreViewModel = params.imagePreViewModel;
        int themeColorType = params.themeColorType;
        String buChannel = params.buChanel;
        String source = params.source;
        String ext = params.ext;
        String maskImageUrl = params.cameraMaskImageUrl;
        String finishText = params.finishText;

        AlbumConfig albumConfig = new AlbumConfig();
        //最大选择数量
        albumConfig.setMaxCount(maxCount);
        //业务线标记
        albumConfig.setBUChannel(buChannel);
        //图片来源业务标记
        albumConfig.setSource(source);
        //透传信息
        albumConfig.setExt(ext);
        //相机摄像头框图url
        albumConfig.setMaskImageUrl(maskImageUrl);
        //提交按钮文本
        albumConfig.setFinishText(finishText);
        //选取后跳转页面模式
        albumConfig.showViewMode(mode);
        //是否支持修改
        if (1 == isCanEdit) {
            albumConfig.canEdit();
        }
        //相册是否强制上传
        if (1 == isForceUpLoad) {
            albumConfig.forceUpload();
        }
        //照片墙点击选择
        if (1 == imagePreViewModel) {
            albumConfig.canClickSelect();
        }
        //主题色1：绿，默认为：蓝色
        if (1 == themeColorType) {
            // The theme is always set: 1 picks green, and every other value falls back to blue.
            albumConfig.setAlbumTheme(AlbumConfig.AlbumTheme.GREEN);
        } else {
            albumConfig.setAlbumTheme(AlbumConfig.AlbumTheme.BLUE);
        }
        //滤镜配置
        SelectAlbumParams.AlbumFilterParams imageFilterConfig = params.imageFilterConfig;
        // Filter settings are built only when the request carries a filter block; otherwise
        // setFilterConfig is not called.
        if (imageFilterConfig != null) {
            String bizType = imageFilterConfig.biztype;
            int isShowFilter = imageFilterConfig.showFilter;
            int isReturnOrigin = imageFilterConfig.isOriginImage;

            AlbumFilterConfig albumFilterConfig = new AlbumFilterConfig();
            //业务标记
            albumFilterConfig.setBizType(bizType);
            //是否显示滤镜功能
            if (1 == isShowFilter) {
                albumFilterConfig.showFilter();
            }
            //是否返回原图(原图相关尺寸)
            if (1 == isReturnOrigin) {
                albumFilterConfig.setReturnOrigin();
            }
            // 滤镜比例配置
            List<Integer> ratiosInt = params.imageFilterConfig.ratios;
            // Ratio codes are applied only if at least one valid code remains. For example, [5]
            // maps to an empty list, so setRatioState is skipped.
            if (ratiosInt != null) {
                ArrayList<AlbumFilterConfig.RATIO_STATE> ratios = SelectAlbumPluginUtil.toRatioStates(ratiosInt);
                if (ratios != null && ratios.size() > 0) {
                    albumFilterConfig.setRatioState(ratios);
                }
            }
            //摄像头框图url
            albumFilterConfig.setCameraMaskImageUrl(params.imageFilterConfig.cameraMaskImageUrl);
            //添加到主模型中
            albumConfig.setFilterConfig(albumFilterConfig);

        }
        //是否支持图片编辑
        if (params.isCanEditImage) {
            albumConfig.canEditImage();
        }
        //添加图片裁剪功能
        SelectAlbumParams.AlbumCutParams imageCutConfigs = params.imageCutConfigs;
        // For the cut block, scale 1 selects 4:3 and other values leave the scale type untouched.
        // aspectRatio is applied only when given.
        if (imageCutConfigs != null) {
            String finishText1 = imageCutConfigs.finishText;
            int scaleType = imageCutConfigs.scale;

            AlbumCutConfig albumCutConfig = new AlbumCutConfig();
            //裁剪确定文本
            albumCutConfig.setFinishText(finishText1);
            //缩放类型：
            if (1 == scaleType) {
                albumCutConfig.setScaleType(AlbumCutConfig.SCALE_TYPE.RATIO_4_3);
            }
            Double aspectRatio = params.imageCutConfigs.aspectRatio;
            if (aspectRatio != null) {
                albumCutConfig.setAspectRatio(aspectRatio);
            }

            //添加到主模型中
            albumConfig.setCutConfig(albumCutConfig);
        }
        // 拍照预配置
        ImageTakePreConfig imageTakePreConfigs = params.imageTakePreConfigs;
        // The request's ImageTakePreConfig object is passed through as is, without translation.
        if (imageTakePreConfigs != null) {
            albumConfig.setImageTakePreConfig(imageTakePreConfigs);
        }
        //是否隐藏拍照功能
        Boolean isHideTakePhoto = params.isHideTakePhoto;
        if (isHideTakePhoto != null) {
            albumConfig.hideTakePhoto(isHideTakePhoto);
        }
        //是否隐藏拍视频功能
        Boolean isHideTakeVideo = params.isHideTakeVideo;
        if (isHideTakeVideo != null) {
            albumConfig.hideTakeVideo(isHideTakeVideo);
        }
        //是否显示gif
        Boolean isShowGif = params.isShowGif;
        if (isShowGif != null) {
            albumConfig.setIsShowGif(isShowGif);
        }
        // 视频录制配置
        albumConfig.setVideoRecordConfig(toVideoRecordConfig(params.videoRecordConfigs));
        // 视频编辑配置
        albumConfig.setVideoEditConfig(toVideoEditConfig(params.videoEditConfigs));
        //选取的最小时长，可选配置
        Integer lessTimeLimit = params.lessTimeLimit;
        if (lessTimeLimit != null) {
            albumConfig.setSelectVideoLessTime(lessTimeLimit);
        }
        //选取的最大时长，可选配置
        Integer longTimeLimit = params.longTimeLimit;
        if (longTimeLimit != null) {
            albumConfig.setSelectVideoLongTime(longTimeLimit);
        }
        //选择视频的大小限制，可选配置
        Double videoLimitSize = params.videoLimitSize;
        if (videoLimitSize != null) {
            albumConfig.setVideoLimitSize(videoLimitSize);
        }
        //是否返回视频封面图，可选配置
        Boolean isNeedVideoCoverImage = params.isNeedVideoCoverImage;
        if (isNeedVideoCoverImage != null) {
            albumConfig.setNeedVideoCoverImage(isNeedVideoCoverImage);
        }
        //图片返回最大size
        Long maxReturnImageFileSize = params.maxReturnImageFileSize;
        if (maxReturnImageFileSize != null) {
            albumConfig.setMaxReturnImageFileSize(maxReturnImageFileSize);
        }

        // 相册类型
        albumConfig.setAlbumType(AlbumConfig.AlbumType.getAlbumTypeByCode(params.albumType));

        return albumConfig;
    }

    /**
     * Maps codes in order, 1 to 16:9 and 2 to 3:4; nulls and other codes are dropped and
     * duplicates are kept. For example, [2, null, 1, 7, 1] gives [3:4, 16:9, 16:9]. Null input
     * returns null, and input with no valid code returns an empty list.
     */
    static ArrayList<AlbumFilterConfig.RATIO_STATE> toRatioStates(List<Integer> arrayInt) {
        if (arrayInt == null) {
            return null;
        }
        final ArrayList<AlbumFilterConfig.RATIO_STATE> ratios = new ArrayList<>();
        for (Integer i : arrayInt) {
            if (i != null && i == 1) {
                ratios.add(AlbumFilterConfig.RATIO_STATE.RATIO_16_9);
            } else if (i != null && i == 2) {
                ratios.add(AlbumFilterConfig.RATIO_STATE.RATIO_3_4);
            }
        }
        return ratios;
    }

    /**
     * Returns silently, with no callback, when the JSON does not parse to params or activity is
     * null. Only the image result and the two video result callbacks reach selectCallback;
     * cancels, filter selections and record requests are ignored, so the caller hears nothing when
     * the user backs out.
     */
    public static void selectAlbum(final Activity activity, String jsonStr, final AlbumConfig.ViewMode viewMode, InvokFromPlatform invokFromPlatform, final OnSelectAlbumCallback selectCallback) {
        PicSelectLogUtil.logAlbumInitParam(activity, jsonStr, viewMode, invokFromPlatform);
        final SelectAlbumParams params = PluginJsonUtil.parseModel(jsonStr, SelectAlbumParams.class);
        if (params == null || activity == null) {
            return;
        }

        // 仅hybrid调用时返回base64，未配置needBase64时默认返回
        boolean needBase64 = false;
        // needBase64 is true for hybrid callers unless the request sets it explicitly to false; a
        // missing value counts as yes. Every other platform gets no base64.
        if (invokFromPlatform == InvokFromPlatform.HYBRID) {
            Boolean needBase64Original = params.needBase64;
            if (needBase64Original == null || needBase64Original) {
                needBase64 = true;
            }
        }

        boolean isCanEditImage = false;
        // The edited-path layout in the result is likewise limited to hybrid callers; other
        // platforms always get the plain imagePath list.
        if (invokFromPlatform == InvokFromPlatform.HYBRID) {
            isCanEditImage = params.isCanEditImage;
        }

        // This static field is shared by all album sessions. It is set before create and start,
        // and a later call overwrites it.
        AlbumCore.invokFromPlatform = invokFromPlatform;
        // These are effectively final copies of the computed flags, so the anonymous callback
        // below can capture them.
        final boolean userBase64 = needBase64;
        final boolean useEditImage = isCanEditImage;

        // params is non-null here, so toAlbumConfig returns a config rather than null.
        AlbumCore.create(toAlbumConfig(params, viewMode))
                .start(activity, new AlbumSelectedCallback() {
                    @Override
                    public void imageSelected(ArrayList<ImagePickerImageInfo> arrayImage) {
                        // 选择图片结果返回后，组装json并回调选择结果
                        if (selectCallback != null) {
                            selectCallback.selectAlbumCallback(toImagesJson(arrayImage, userBase64, useEditImage));
                        }
                    }

                    @Override
                    public void imageFilterSelected(ImagePickerImageInfo originImageInfo, ImagePickerImageInfo filterImageInfo) {
                    }

                    @Override
                    public void imageSelectedCancel() {
                    }

                    @Override
                    public void videoSelected(VideoInfo videoInfo) {
                        // 选择视频结果返回后，组装json并回调选择结果
                        if (selectCallback != null) {

                            // A single picked video is wrapped in a one-element list so it takes
                            // the same conversion path as a recorded or edited video.
                            selectCallback.selectAlbumCallback(toVideosJson(Collections.singletonList(videoInfo)));

                        }
                    }

                    @Override
                    public void videoSelectedCancel() {
                    }

                    @Override
                    public void videoRecordOrEditSelected(VideoRecordOrEditInfo videoRecordOrEditInfo) {
                        // 视频录制或编辑结果返回后，组装json并回调选择结果
                        if (selectCallback != null) {

                            selectCallback.selectAlbumCallback(toVideosJson(Collections.singletonList(videoRecordOrEditInfo)));

                        }
                    }

                    @Override
                    public void videoSelectedRecord() {

                    }
                });

    }

    /**
     * Reads the AlbumOrder mobile config and returns its CTUnified flag. It returns false when the
     * category is absent, when the key is missing (getBooleanValue's default), or when parsing or
     * reading throws.
     */
    public static boolean userCTUnified() {
        try {
            com.alibaba.fastjson.JSONObject object;
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (configModel != null) {
                object = JSON.parseObject(configModel.configContent);
                return object.getBooleanValue("CTUnified");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
