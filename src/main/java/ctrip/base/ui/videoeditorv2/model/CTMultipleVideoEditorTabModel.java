package ctrip.base.ui.videoeditorv2.model;

/**
 * The editor's bottom tabs, each with the title it shows.
 */
public enum CTMultipleVideoEditorTabModel {
    CLIP("剪辑"),
    COVER("封面"),
    FILTER("滤镜"),
    STICKER("贴纸");

    public final String title;

    CTMultipleVideoEditorTabModel(String title) {
        this.title = title;
    }
}
