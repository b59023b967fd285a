/*
 * Defines the player engine that the editor's player view drives. It takes a data source and a
 * container, plays and seeks within a time range, and applies background music, a filter and
 * pasters. It also exports a clip to a file and sends playback events back through the registered
 * IPlayerEventListener.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditer;

import java.util.List;

/**
 * The engine under the editor's player view.
 */
public interface IEditorPlayerCore {
    void cancelGenerate();

    /**
     * Export progress and the final GenerateVideoResult arrive through the given listener.
     */
    boolean generateVideo(long startTimeMs, long endTimeMs, int rotation, int targetVideoBitrate, String targetFilePath,
                          IVideoGenerateListener listener);

    long getCurrentPosition();

    TXVideoEditer getTXVideoEditer();

    boolean hasCallStartPlay();

    boolean isGenerateVideoing();

    void pause();

    void refreshCurrentFrame();

    void release();

    void resumePlay();

    void seekTo(long seekTime);

    void setBGM(String bgmPath);

    void setBGMAtVideoTime(long startTime);

    void setBGMLoop(boolean loop);

    void setBGMStartEndTime(long from, long to);

    void setBGMVolume(float volume);

    void setDataSource(String videoPath, long videoDurationMs, FrameLayout container);

    void setFilter(Bitmap filterBitmap);

    void setFilterStrength(float strength);

    void setPasterList(List<Paster> pasterList);

    void setPlayerEventListener(IPlayerEventListener eventListener);

    void setVolume(float volume);

    void startPlayFromTime(long startTimeMs, long endTimeMs);

    void stop();
}
