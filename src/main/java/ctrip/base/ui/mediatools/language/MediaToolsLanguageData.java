/*
 * Supplies the localized UI strings for the media tools screens: image picking, camera capture,
 * image and video editing, and video playback. Each static getter builds a new
 * MediaToolsLanguageModel holding a lookup key and a Chinese fallback text. All but two getters
 * use the two-argument constructor, which fixes the app id; getGoSettingTextData and
 * getKnowTextData pass an app id and key explicitly. The class holds no state, so getters can be
 * called in any order. Fallbacks containing %1$s are format patterns that need one argument filled
 * in before display.
 */
package ctrip.base.ui.mediatools.language;

/**
 * Contains only static factory methods and caches nothing, so every call returns a separate model
 * object.
 */
public class MediaToolsLanguageData {


    /**
     * The fallback reads "add text box", under an image-edit key.
     */
    public static MediaToolsLanguageModel getEditNewwordsboxData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.text.newwordsbox","新增文本框");
    }

    public static MediaToolsLanguageModel getEditInputTextData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.text.input.please","请输入内容");
    }

    /**
     * Labels for the image editor's doodle and text tools ("doodle", "text").
     */
    public static MediaToolsLanguageModel getDoodleTextData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.text.graffiti","涂鸦");
    }

    public static MediaToolsLanguageModel getTextTextData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.text.word","文字");
    }
    /**
     * Picker titles for the video and image tabs.
     */
    public static MediaToolsLanguageModel getVideoTitleData() {
        return new MediaToolsLanguageModel("key.platform.image.select.text.video","视频");
    }
    public static MediaToolsLanguageModel getPicTitleData() {
        return new MediaToolsLanguageModel("key.platform.image.select.text.image","图片");
    }

    /**
     * Buttons of the image-edit discard dialog. getVideoContinueEditingData and getVideoGiveupData
     * have the same fallback texts under video keys, so a wording change must be made under both
     * keys.
     */
    public static MediaToolsLanguageModel getContinueEditingData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.alert.text.editing","继续编辑");
    }

    public static MediaToolsLanguageModel getGiveupData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.alert.text.giveup","放弃");
    }

    /**
     * The fallback asks whether to discard the edited content.
     */
    public static MediaToolsLanguageModel getEditGiveupAlertMessageData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.alert.message.is.giveup","是否放弃已编辑的内容");
    }

    public static MediaToolsLanguageModel getAlbumTextData() {
        return new MediaToolsLanguageModel("key.platform.image.select.text.album","相册");
    }
    /**
     * A hint to slide to choose the video cover frame.
     */
    public static MediaToolsLanguageModel getVideoEditSliderTextData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.tips.slider.selected","滑动选择封面图");
    }

    public static MediaToolsLanguageModel getEditCoverData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.text.cover","封面");
    }

    /**
     * The fallback is the same as getClipTextData's ("crop"), but the key differs, so video
     * trimming and image cropping can be translated separately.
     */
    public static MediaToolsLanguageModel getEditVideoCutData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.text.edit","裁剪");
    }

    /**
     * %1$s is the Java Formatter positional specifier for the first argument. Formatting this
     * fallback with 3 gives 视频最短需3秒哦 ("video needs at least 3 seconds").
     */
    public static MediaToolsLanguageModel getVideoEditMinData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.toast.edit.min.num","视频最短需%1$s秒哦");
    }

    /**
     * Same pattern as the minimum message. Formatting with 60 gives 视频最长为60秒哦 ("video is at most
     * 60 seconds").
     */
    public static MediaToolsLanguageModel getVideoEditMaxData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.toast.edit.max.num","视频最长为%1$s秒哦");
    }

    /**
     * Album filter names for all photos and all videos.
     */
    public static MediaToolsLanguageModel getAllPicData() {
        return new MediaToolsLanguageModel("key.platform.image.select.text.all.imags","所有照片");
    }
    public static MediaToolsLanguageModel getAllVideoData() {
        return new MediaToolsLanguageModel("key.platform.image.select.text.all.videos","所有视频");
    }

    /**
     * Title of the photo-access request ("please allow access to photos").
     */
    public static MediaToolsLanguageModel getAllowAccessTipsTitleTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.allow.access.tips.title","请允许访问照片");
    }

    public static MediaToolsLanguageModel getAllowAccessTipsMessageTextData()
    {
        // The argument starts the sentence as its subject: "%1$s uses the photo library on your
        // device so you can upload photos and videos".
        return new MediaToolsLanguageModel("key.platform.image.select.allow.access.tips.message","%1$s使用您设备上相机胶卷中的照片库，因此您可以上传照片和视频等");
    }

    public static MediaToolsLanguageModel getUseAlbumTipsTitleTextData()
    {
        // The argument is the subject that wants album service; for example, formatting with X
        // gives X想要使用相册服务.
        return new MediaToolsLanguageModel("key.platform.image.select.use.album.tips.title","%1$s想要使用相册服务");
    }

    /**
     * Two versions of the go-to-settings message: this one asks to enable photo and video access,
     * and the next one asks to enable storage access.
     */
    public static MediaToolsLanguageModel getUseAlbumImagevideoTipsTitleMessageData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.use.album.imagevideo.tips.message","该服务使用相册功能，请在设置中开启照片和视频访问权限");
    }

    public static MediaToolsLanguageModel getUseAlbumStorageTipsTitleMessageData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.use.album.storage.tips.message","该服务使用相册功能，请在设置中开启存储权限");
    }

    /**
     * The key and fallback are identical to getEditCancelData's, so the two getters return
     * equal-valued models.
     */
    public static MediaToolsLanguageModel getCancelTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.cancel","取消");
    }

    public static MediaToolsLanguageModel getConfirmTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.confirm","确定");
    }

    /**
     * Uses the three-argument constructor with app id 37999 and a key outside the platform image
     * namespace. That constructor takes app id, fallback, then key, and this call follows that
     * order.
     */
    public static MediaToolsLanguageModel getGoSettingTextData()
    {
        return new MediaToolsLanguageModel("37999","去设置","key.mytrip.scan.rqcode.allow.authority");
    }

    /**
     * Same constructor and app id as getGoSettingTextData, with a common alert key for "got it".
     */
    public static MediaToolsLanguageModel getKnowTextData()
    {
        return new MediaToolsLanguageModel("37999","知道了","key.common.alert.button.know.action");
    }

    public static MediaToolsLanguageModel getSetPermissionsTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.set.permissions","设置权限");
    }

    /**
     * This key is written with underscores rather than dots and must be matched exactly as
     * spelled.
     */
    public static MediaToolsLanguageModel getVideoCompressFailToast()
    {
        return new MediaToolsLanguageModel("key_platform_video_edit_toast_compress_fail","视频压缩失败");
    }

    /**
     * Camera-screen labels for going to record, starting, recording and stopping.
     */
    public static MediaToolsLanguageModel getGoTakeVideoTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.go.take.video","去拍摄");
    }

    public static MediaToolsLanguageModel getStartTakeVideoTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.video.recording.start","开始拍摄");
    }

    public static MediaToolsLanguageModel getTakeVideoTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.video.recording","拍摄");
    }

    public static MediaToolsLanguageModel getStopTakeVideoTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.video.recording.stop","停止拍摄");
    }

    /**
     * Formatting with 5 gives 视频最少拍5秒哦 ("record at least 5 seconds").
     */
    public static MediaToolsLanguageModel getVideoRecordMinData()
    {
        return new MediaToolsLanguageModel("key.platform.video.edit.toast.record.max.num","视频最少拍%1$s秒哦");
    }

    public static MediaToolsLanguageModel getBackTextData()
    {
        return new MediaToolsLanguageModel("key.goback","返回");
    }

    /**
     * Formatting with 9 gives 最多只能选择9张图片 ("you can select at most 9 images").
     */
    public static MediaToolsLanguageModel getSpportMaxNumData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.max.num","最多只能选择%1$s张图片");
    }

    /**
     * State labels for selected and unselected items.
     */
    public static MediaToolsLanguageModel getSelectedTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.selected","已选中");
    }

    public static MediaToolsLanguageModel getUnSelectedTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.unselected","未选中");
    }

    /**
     * Toasts for a missing video and for unsupported video or image formats.
     */
    public static MediaToolsLanguageModel getVideoNotFindData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.cannot.found.video","找不到该视频信息");
    }

    public static MediaToolsLanguageModel getUnspportVideoData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.unspport.video","不支持该格式的视频，请选择其他视频");
    }

    public static MediaToolsLanguageModel getUnspportImageData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.unspport.image","不支持该格式的图片，请选择其他图片");
    }

    public static MediaToolsLanguageModel getLimitVideoSizeToastData()
    {
        // The argument comes right before the M unit, so 100 formats to 视频文件超过100M最大限制，请压缩后重试.
        return new MediaToolsLanguageModel("key.platform.image.select.toast.max.size","视频文件超过%1$sM最大限制，请压缩后重试");
    }

    public static MediaToolsLanguageModel getFetchVideoFailData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.fetch.video.fail","获取视频失败");
    }
    public static MediaToolsLanguageModel getSelectedVideoMaxData()
    {
        // Formatting with 30 gives 选择的短片不能超过30秒哦 ("selected clip can't exceed 30 seconds").
        return new MediaToolsLanguageModel("key.platform.image.select.toast.video.max.time","选择的短片不能超过%1$s秒哦");
    }
    public static MediaToolsLanguageModel getSpportMinVideoTimeData()
    {
        // Formatting with 3 gives 视频不能少于3秒哦 ("video can't be shorter than 3 seconds").
        return new MediaToolsLanguageModel("key.platform.image.select.toast.video.min.s","视频不能少于%1$s秒哦");
    }

    public static MediaToolsLanguageModel getFetchImageFailData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.fetch.fail","获取图片失败");
    }

    public static MediaToolsLanguageModel getGoTakePicturesTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.go.take.pictures","去拍照");
    }

    public static MediaToolsLanguageModel getTakePhotoTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.take.pictures","拍照");
    }

    /**
     * Labels for switching to the rear or front camera.
     */
    public static MediaToolsLanguageModel getSwitchToRearCameraTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.rearcamera","后置相机");
    }

    public static MediaToolsLanguageModel getSwitchToFrontCameraTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.txt.frontcamera","前置相机");
    }

    public static MediaToolsLanguageModel getCameraRatioTextData()
    {
        // The argument is appended after "photo ratio"; for example, 4:3 gives 拍照比例4:3.
        return new MediaToolsLanguageModel("key.platform.image.select.txt.ratio","拍照比例%1$s");
    }

    public static MediaToolsLanguageModel getCameraLaunchFailData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.camera.launch.fail","启动相机失败，请重试");
    }

    /**
     * One of three flash-state messages, along with getFlashOpenData and getFlashCloseData: auto,
     * on and off.
     */
    public static MediaToolsLanguageModel getFlashAutoData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.camera.flash.auto","闪光灯自动");
    }

    public static MediaToolsLanguageModel getNextStepData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.text.next","下一步");
    }

    public static MediaToolsLanguageModel getFlashOpenData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.camera.flash.open","闪光灯打开");
    }

    public static MediaToolsLanguageModel getFlashCloseData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.toast.camera.flash.close","闪光灯关闭");
    }

    public static MediaToolsLanguageModel getMediaPermissionTip()
    {
        // Tip shown when only some photos are authorized; getOpenMediaPermissionTextData supplies
        // its "go enable" button.
        return new MediaToolsLanguageModel("key.platform.image.select.text.all.promise","您只授权了部分照片，建议前往系统设置允许访问所有照片");
    }

    public static MediaToolsLanguageModel getOpenMediaPermissionTextData()
    {
        return new MediaToolsLanguageModel("key.platform.image.select.text.all.promise.next","去开启");
    }

    public static MediaToolsLanguageModel getCameraPermissionExplainModel()
    {
        // This getter and getAlbumSelectExplainModel are the only ones whose fallback argument is
        // an empty string.
        return new MediaToolsLanguageModel("key.platform.image.toast.open.camera.permission.explain","");
    }
    public static MediaToolsLanguageModel getAlbumSelectExplainModel()
    {
        return new MediaToolsLanguageModel("key.platform.image.toast.open.select.permission.explain","");
    }


    /**
     * Editor toolbar actions: previous step, cancel, reset and done, all under image-select keys.
     */
    public static MediaToolsLanguageModel getEditLastStepData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.previous", "上一步");
    }

    public static MediaToolsLanguageModel getEditCancelData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.cancel", "取消");
    }

    public static MediaToolsLanguageModel getEditResetData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.reset", "重置");
    }

    public static MediaToolsLanguageModel getCompleteData() {
        return new MediaToolsLanguageModel("key.platform.image.select.text.done", "完成");
    }

    /**
     * Labels for the retake and confirm buttons shown after a capture.
     */
    public static MediaToolsLanguageModel getSelectImageRetakeData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.retake", "重拍");
    }

    public static MediaToolsLanguageModel getSelectImageConfirmData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.confirm", "确认");
    }
    public static MediaToolsLanguageModel getSelectImageToastData() {
        // Toast asking the user to pick an image.
        return new MediaToolsLanguageModel("key.platform.image.select.toast.please", "请选择图片");
    }

    /**
     * Video-editor counterparts of the image discard dialog strings; the message asks whether to
     * discard edits to the current video.
     */
    public static MediaToolsLanguageModel getVideoContinueEditingData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.alert.text.editing", "继续编辑");
    }

    public static MediaToolsLanguageModel getVideoGiveupData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.alert.text.giveup", "放弃");
    }

    public static MediaToolsLanguageModel getVideoEditGiveupAlertMessageData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.alert.message.is.giveup", "是否放弃对当前视频的编辑？");
    }

    /**
     * Option to pick the video cover image from the album.
     */
    public static MediaToolsLanguageModel getAlbumCoverSelectTextData() {
        return new MediaToolsLanguageModel("key.platform.video.edit.album.cover.select", "从相册选择封面图");
    }

    /**
     * Original-image toggle, preview and edit buttons in the picker.
     */
    public static MediaToolsLanguageModel getOriginImageTextData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.origin", "原图");
    }

    public static MediaToolsLanguageModel getPreviewTextData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.preview", "预览");
    }

    public static MediaToolsLanguageModel getEditTextData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.edit", "编辑");
    }

    public static MediaToolsLanguageModel getClipTextData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.text.crop", "裁剪");
    }

    /**
     * Label for the image editor's mosaic tool.
     */
    public static MediaToolsLanguageModel getMosaicTextData() {
        return new MediaToolsLanguageModel("key.platform.image.edit.text.mosaic", "马赛克");
    }

    /**
     * Entries for adding more photos or videos to the selection.
     */
    public static MediaToolsLanguageModel getAlbumAddMorePicTextData() {
        return new MediaToolsLanguageModel("key.platform.image.select.add.more.photos", "添加更多照片");
    }

    public static MediaToolsLanguageModel getAlbumAddMoreVideoTextData() {
        return new MediaToolsLanguageModel("key.platform.image.select.add.more.videos", "添加更多视频");
    }

    public static MediaToolsLanguageModel getSelectTextData() {
        return new MediaToolsLanguageModel("key.platform.image.select.button.title.select", "选择");
    }

    public static MediaToolsLanguageModel getAllSelectedImageTextData() {
        // Formatting with 12 gives 12张图片 ("12 images").
        return new MediaToolsLanguageModel("key.platform.image.select.txt.pictures", "%1$s张图片");
    }

    /**
     * Player labels for volume on, volume off and close.
     */
    public static MediaToolsLanguageModel getVolumeOnTextData() {
        return new MediaToolsLanguageModel("key.platform.video.player.txt.volume.on", "音量开启");
    }
    public static MediaToolsLanguageModel getVolumeOffTextData() {
        return new MediaToolsLanguageModel("key.platform.video.player.txt.volume.off", "音量关闭");
    }
    public static MediaToolsLanguageModel getCloseTextData() {
        return new MediaToolsLanguageModel("key.platform.video.player.txt.close", "关闭");
    }

}
