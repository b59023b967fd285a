/*
 * Receives an export's progress and then its result.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

public interface IVideoGenerateListener {
    void onGenerateProgress(float progress);

    void onGenerateComplete(GenerateVideoResult result);
}
