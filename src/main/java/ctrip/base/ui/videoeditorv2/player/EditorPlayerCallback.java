/*
 * Reports playback progress as the total time, the current position and the start time.
 */
package ctrip.base.ui.videoeditorv2.player;

public interface EditorPlayerCallback {
    void onPlayProgressChanged(long totalTime, long currentTime, long startTime);
}
