/*
 * Carries the outcome of a video export, namely whether it succeeded.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

public class GenerateVideoResult {
    public boolean isSuccessful;
}
