/*
 * Shows the name of the chosen music in a marquee text view and passes music choice, trim range
 * and volumes on to the editor player. The select dialog drives it through IMusicPlayerWidget:
 * setMusicItemModel loads a track, setMusicStartEndTime stores the trim range, and the volume
 * setters change live or confirmed levels. Each of these writes its own fields and then calls the
 * player view or controller. bindVideoPlayerController must run before any method that touches
 * mPlayerController. The marquee follows player state callbacks, so it scrolls only while the
 * state is PLAYING.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.widget.VideoEditorMarqueeTextView;

public class MusicPlayerWidget
        extends FrameLayout
        implements IMusicPlayerWidget, TXEditorPlayerView.OnPlayerStateCallback {
    /**
     * Set only by bindVideoPlayerController; until then every method that uses it throws a
     * NullPointerException.
     */
    private EditorPlayerController mPlayerController;
    /**
     * Confirmed levels start at full volume; the volume dialog restores them when it is cancelled.
     */
    private float mConfirmVideoVolume = 1.0f;
    private float mConfirmMusicVolume = 1.0f;
    /**
     * Last music level sent to the player, confirmed or not; updateMusicSource reuses it so a
     * newly loaded track keeps the current level.
     */
    private float mPlayMusicVolume = 1.0f;
    private VideoEditorMarqueeTextView mMusicNameTv;
    private MusicItemModel mMusicItemModel;
    /**
     * Trim range in the units MusicCutDialog reports; setMusicItemModel resets both to 0 for each
     * new track.
     */
    private long mMusicStartTime;
    private long mMusicEndTime;
    /**
     * Default label shown when no music is chosen; it also fixes the text view width.
     */
    private String noMusicShowText;

    public MusicPlayerWidget(@NonNull Context context) {
        this(context, null);
    }

    public MusicPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sizes the name view once, from the measured width of the default label, so longer names
     * scroll inside that fixed width.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_music_player_widget, this, true);
        mMusicNameTv = findViewById(R.id.music_player_widget_music_name_tv);
        noMusicShowText = getResources().getString(R.string.mul_video_editor_music_player_widget_music_name_default);
        // 根据默认显示文案的长度来设置 TextView 的宽度
        float textViewLength = VideoEditorMarqueeTextView.getTextViewLength(mMusicNameTv, noMusicShowText) + 1;
        ViewGroup.LayoutParams layoutParams = mMusicNameTv.getLayoutParams();
        layoutParams.width = (int) textViewLength;
        mMusicNameTv.setLayoutParams(layoutParams);
        mMusicNameTv.initTextLength((int) textViewLength, noMusicShowText);
        mMusicNameTv.updateRelText(noMusicShowText);
        // The marquee starts stopped until the player reports PLAYING or a real track is set.
        mMusicNameTv.setMarqueeFocused(false);
    }

    public void bindVideoPlayerController(EditorPlayerController controller) {
        mPlayerController = controller;
        // Registering here is what lets onPlayerStateChange start and stop the marquee.
        mPlayerController.addOnPlayerStateCallback(this);
    }

    @Override
    public float getConfirmMusicVolume() {
        return mConfirmMusicVolume;
    }

    @Override
    public float getConfirmVideoVolume() {
        return mConfirmVideoVolume;
    }

    @Override
    public MusicItemModel getCurrentMusicItemModel() {
        return mMusicItemModel;
    }

    @Override
    public long getMusicEndTime() {
        return mMusicEndTime;
    }

    @Override
    public long getMusicStartTime() {
        return mMusicStartTime;
    }

    @Override
    public boolean isGenerateVideoing() {
        return mPlayerController.isGenerateVideoing();
    }

    @Override
    public boolean isMainViewForeground() {
        // Returns false whenever the widget is hosted outside the multi-video editor activity.
        if (getContext() instanceof CTMultipleVideoEditorActivity) {
            return ((CTMultipleVideoEditorActivity) getContext()).isMainViewForeground();
        }
        return false;
    }

    public boolean isNoMusic() {
        // True both when nothing was ever set and when the no-music entry is the current item.
        return getCurrentMusicItemModel() == null || getCurrentMusicItemModel().isInnerIsNoMusic();
    }

    @Override
    public void onPlayerStateChange(PlayerState state) {
        // Any state other than PLAYING, such as pause or stop, stops the scrolling.
        setTextViewMarqueeFocused(state == PlayerState.PLAYING);
    }

    private void setTextViewMarqueeFocused(boolean focused) {
        mMusicNameTv.setMarqueeFocused(focused);
    }

    @Override
    public void setConfirmVolume(float videoVolume, float musicVolume) {
        // Stores the confirmed pair first and then applies it, so live playback matches what a
        // later cancel would restore.
        mConfirmVideoVolume = videoVolume;
        mConfirmMusicVolume = musicVolume;
        setPlayMusicVolume(mConfirmMusicVolume);
        setPlayVideoVolume(mConfirmVideoVolume);
    }

    @Override
    public void setMarqueeFocused() {
        // Only ever turns the marquee on; it leaves it as is when the player is not PLAYING.
        if (mPlayerController.getCurrentState() == PlayerState.PLAYING)
            setTextViewMarqueeFocused(true);
    }

    @Override
    public void setMusicItemModel(MusicItemModel musicItemModel, String musicPath) {
        // Precondition: musicItemModel is non-null, because it is dereferenced right away; the
        // path is kept on the model itself.
        mMusicItemModel = musicItemModel;
        mMusicItemModel.setInnerMusicPath(musicPath);
        // Resets the trim range locally without passing it to the player.
        setMusicStartEndTime(0, 0, false);
        // 设置音乐名称，无音乐时显示默认文案
        String musicName;
        boolean isFocused;
        if (mMusicItemModel.isInnerIsNoMusic()) {
            musicName = noMusicShowText;
            isFocused = false;
        } else {
            musicName = mMusicItemModel.getName();
            // A named track starts the marquee even if the player is not yet PLAYING.
            isFocused = true;
        }
        mMusicNameTv.updateRelText(musicName);
        setTextViewMarqueeFocused(isFocused);
        updateMusicSource(mMusicItemModel, musicPath);
    }

    @Override
    public void setMusicStartEndTime(long startTime, long endTime, boolean needSyncSetBgmToPlayer) {
        // 先设置自身属性
        mMusicStartTime = startTime;
        mMusicEndTime = endTime;
        // 根据需求更新播放器的 BGM
        if (needSyncSetBgmToPlayer) {
            // 更新 Player 的 BGM 时间段
            mPlayerController.getPlayerView().setBGMStartEndTime(mMusicStartTime, mMusicEndTime);
        }
    }

    @Override
    public void setPlayMusicVolume(float volume) {
        mPlayMusicVolume = volume;
        // Unconfirmed preview levels also go through here, so mPlayMusicVolume may differ from
        // mConfirmMusicVolume.
        mPlayerController.getPlayerView().setBGMVolume(volume);
    }

    @Override
    public void setPlayVideoVolume(float volume) {
        mPlayerController.setVideoVolume(volume);
    }


    /**
     * With a non-empty path it sets the track, turns looping on and applies the current music
     * level; with a null or empty path it clears the previous track.
     */
    private void updateMusicSource(MusicItemModel model, String path) {
        if (!TextUtils.isEmpty(path)) {
            mPlayerController.getPlayerView().setBGM(path);
            mPlayerController.getPlayerView().setBGMLoop(true);
            mPlayerController.getPlayerView().setBGMVolume(mPlayMusicVolume);
        } else {
            // 清除上一个音乐
            mPlayerController.getPlayerView().setBGM(null);
        }
        // Replays in both branches, so choosing no music also restarts the video.
        mPlayerController.rePlay();
    }
}
