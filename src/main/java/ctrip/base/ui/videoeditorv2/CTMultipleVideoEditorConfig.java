/*
 * Only the assets and the five function configs have setters here; biztype, source, ext, pageId
 * and themeColorType are read-only in this class. A null function config means that function is
 * off. The filter, sticker and music getters do not return stored fields; each call asks its data
 * manager again, so two calls can return different objects. Because the class is Serializable,
 * every field type it holds must also be serializable when the config is passed on.
 */
package ctrip.base.ui.videoeditorv2;

import ctrip.base.ui.videoeditorv2.acitons.filter.data.VideoFilterDataManager;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;
import ctrip.base.ui.videoeditorv2.acitons.music.MusicItemModel;
import ctrip.base.ui.videoeditorv2.acitons.music.MusicSelectDataManager;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorClipConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorFilterConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorMusicConfig;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorStickerConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.StickerDataManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What the video editor opens with: the videos, the functions it offers (a function is on when its
 * config is given: clip, cover, filter, sticker, music), the theme colour, and the caller's
 * biztype, source, ext and page id, which the editor's logs carry. The filter, sticker and music
 * choices come from the app's mobile config.
 */
public class CTMultipleVideoEditorConfig implements Serializable {
    private String biztype;
    private String source;
    private String ext;
    private String pageId;
    /**
     * The list of videos to edit. The controller's export reads only the first item, and it
     * returns early if this list is null or empty.
     */
    private List<CTMultipleVideoEditorAssetItem> assets;
    private CTMultipleVideoEditorClipConfig clip;
    private CTMultipleVideoEditorCoverConfig cover;
    private CTMultipleVideoEditorFilterConfig filter;
    private CTMultipleVideoEditorStickerConfig sticker;
    private CTMultipleVideoEditorMusicConfig music;
    /**
     * Returned to readers as stored; this class gives the number no meaning.
     */
    private int themeColorType;

    public String getBiztype() {
        return biztype;
    }

    public String getSource() {
        return source;
    }

    public String getExt() {
        return ext;
    }

    public String getPageId() {
        return pageId;
    }

    public List<CTMultipleVideoEditorAssetItem> getAssets() {
        return assets;
    }

    public void setAssets(List<CTMultipleVideoEditorAssetItem> assets) {
        this.assets = assets;
    }

    public CTMultipleVideoEditorClipConfig getClip() {
        return clip;
    }

    public void setClip(CTMultipleVideoEditorClipConfig clip) {
        this.clip = clip;
    }

    public CTMultipleVideoEditorCoverConfig getCover() {
        return cover;
    }

    public void setCover(CTMultipleVideoEditorCoverConfig cover) {
        this.cover = cover;
    }

    public CTMultipleVideoEditorFilterConfig getFilter() {
        return filter;
    }

    public void setFilter(CTMultipleVideoEditorFilterConfig filter) {
        this.filter = filter;
    }

    public CTMultipleVideoEditorStickerConfig getSticker() {
        return sticker;
    }

    public void setSticker(CTMultipleVideoEditorStickerConfig sticker) {
        this.sticker = sticker;
    }

    public CTMultipleVideoEditorMusicConfig getMusic() {
        return music;
    }

    public void setMusic(CTMultipleVideoEditorMusicConfig music) {
        this.music = music;
    }

    public int getThemeColorType() {
        return themeColorType;
    }

    /**
     * A new read from the filter data manager on every call; nothing is cached on this config.
     */
    public Map<String, List<SelectFilterItemModel>> getFilterData() {
        return VideoFilterDataManager.getVideoFilterDataFromMCD();
    }

    public StickerModel getStickers() {
        // Passes false, this config's biztype and the fixed string "video_edit" to the sticker
        // manager, so the returned stickers can vary with biztype.
        return StickerDataManager.getStickerModelFromMCD(false, biztype, "video_edit");
    }

    /**
     * A new read from the music data manager on every call.
     */
    public List<MusicItemModel> getMusics() {
        return MusicSelectDataManager.getMusicsFromMCD();
    }
}
