/*
 * Stand-in for the platform's video editor interface: progress and result of one generation.
 */
package ctrip.foundation.videoupload;

public interface CTVideoGenerateListener {
    void onGenerateProgress(float progress);

    void onGenerateComplete(CTGenerateResult result);
}
