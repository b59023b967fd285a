/*
 * Pairs each of the editor's on-screen texts with a lookup key and a Chinese default. Every getter
 * builds a new CTImageEditorLanguageModel on each call, and
 * CTImageEditorLanguageManager.getLanguageText turns it into the text to show. It uses the app's
 * translation when one comes back non-empty, and otherwise this default.
 */
package ctrip.base.ui.imageeditor.language;

/**
 * The editor's texts: a lookup key with its Chinese default.
 */
public class CTImageEditorLanguageData {

    /**
     * Each key follows the pattern key.platform.image.editor.<name>, so a new text needs a key
     * that differs from every other key here.
     */
    public static CTImageEditorLanguageModel getConfirmTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.confirm", "确定");
    }

    public static CTImageEditorLanguageModel getCancelTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.cancel", "取消");
    }

    /**
     * The tip warns that editing will lose the live-photo effect and asks whether to go on.
     */
    public static CTImageEditorLanguageModel getLivePicEditTipsData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.live.tips", "编辑后将无法保留实况效果，是否继续？");
    }

    public static CTImageEditorLanguageModel getStickerGuideTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.sticker.guide", "点这里添加贴纸");
    }

    public static CTImageEditorLanguageModel getResetTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.reset", "还原");
    }

    public static CTImageEditorLanguageModel getPicTitleData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.pic", "图片");
    }

    public static CTImageEditorLanguageModel getPicLoadFailToastTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.load.fail", "图片加载失败");
    }

    /**
     * The default holds a %d placeholder, so the resolved text must be run through String.format
     * with the tag limit before it is shown.
     */
    public static CTImageEditorLanguageModel getMaxTagToastTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.tag.max", "最多添加%d个标签");
    }

    /**
     * The alert asks whether to give up the edit, and getContinueEditTextData below gives the
     * answer that keeps editing.
     */
    public static CTImageEditorLanguageModel getGiveupAlertTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.giveup", "确定放弃编辑吗？");
    }

    public static CTImageEditorLanguageModel getContinueEditTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.continue", "继续编辑");
    }

    public static CTImageEditorLanguageModel getDeleteTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.delete", "删除");
    }

    public static CTImageEditorLanguageModel getDeleteAlertTitleTextData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.delete.alert", "确定删除这张图片吗？");
    }

    public static CTImageEditorLanguageModel getCoverTemplateData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.cover.template", "封面模板");
    }

    /**
     * This is the template panel's entry for using no template, next to getCoverTemplateData's
     * title.
     */
    public static CTImageEditorLanguageModel getClearTemplateData() {
        return new CTImageEditorLanguageModel("key.platform.image.editor.template.clear", "不使用模板");
    }
}
