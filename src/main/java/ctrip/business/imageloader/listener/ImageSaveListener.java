/*
 * Reports that an image save started, succeeded, or failed with a reason.
 */
package ctrip.business.imageloader.listener;

public interface ImageSaveListener {
    void onSaveStarted();

    void onSaveSuccess();

    void onSaveFailed(String reason);
}
