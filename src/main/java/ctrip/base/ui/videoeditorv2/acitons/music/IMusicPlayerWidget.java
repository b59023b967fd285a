package ctrip.base.ui.videoeditorv2.acitons.music;

/**
 * What the music dialog asks of the music the editor plays: the chosen piece, its trim and the
 * volumes.
 */
public interface IMusicPlayerWidget {
    float getConfirmMusicVolume();

    float getConfirmVideoVolume();

    MusicItemModel getCurrentMusicItemModel();

    long getMusicEndTime();

    long getMusicStartTime();

    boolean isGenerateVideoing();

    boolean isMainViewForeground();

    void setConfirmVolume(float videoVolume, float musicVolume);

    void setMarqueeFocused();

    void setMusicItemModel(MusicItemModel musicItemModel, String musicPath);

    void setMusicStartEndTime(long startTime, long endTime, boolean needSyncSetBgmToPlayer);

    void setPlayMusicVolume(float volume);

    void setPlayVideoVolume(float volume);
}
