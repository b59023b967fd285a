/*
 * Supplies the localized labels for the crop, filter, sticker-and-text and cover options. Each
 * call returns a fresh ComponentLanguageModel pairing a dotted key with a default text under the
 * shared app id.
 */
package ctrip.base.commoncomponent.language;

public class ComponentLanguageData {

  public static ComponentLanguageModel getClipTextData() {
    return new ComponentLanguageModel("key.platform.image.edit.text.crop", "裁剪");
  }

  public static ComponentLanguageModel getFilterTextData() {
    return new ComponentLanguageModel("key.platform.image.edit.text.filter", "滤镜");
  }

  public static ComponentLanguageModel getStickerTextData() {
    return new ComponentLanguageModel("key.platform.video.edit.text.paster", "贴纸·文字");
  }

  public static ComponentLanguageModel getEditCoverData() {
    return new ComponentLanguageModel("key.platform.video.edit.text.cover", "封面");
  }
}
