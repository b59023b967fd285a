package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

/**
 * Which editor a sticker action is logged for, with the log names of its adjust and delete.
 */
public enum StickerLogFrom {
    IMAGE_EDITOR("c_platform_image_edit_sticker_adjust", "c_platform_image_edit_sticker_delete"),
    VIDEO_EDITOR("c_platform_video_edit_sticker_adjust", "c_platform_video_edit_sticker_delete");

    private final String adjust_name;
    private final String delete_name;

    StickerLogFrom(String adjust_name, String delete_name) {
        this.adjust_name = adjust_name;
        this.delete_name = delete_name;
    }

    public String getAdjust_name() {
        return adjust_name;
    }

    public String getDelete_name() {
        return delete_name;
    }
}
