/*
 * Holds one share's arguments while the privacy dialog is shown on the UI thread.
 * checkPrivacyThenShare posts it, and run passes it to a PrivacyDialogCallback that continues or
 * cancels the share with these same values.
 */
package ctrip.business.share;

import ctrip.foundation.FoundationLibConfig;

/**
 * 展示隐私授权弹窗
 */
class PrivacyDialogRunnable implements Runnable {
    final CTShare share;
    final CTShareModel model;
    final CTShare.CTShareType type;
    final CTShare.CTShareResultListener listener;
    final boolean skipToast;

    PrivacyDialogRunnable(CTShare share, CTShareModel model, CTShare.CTShareType type,
                          CTShare.CTShareResultListener listener, boolean skipToast) {
        this.share = share;
        this.model = model;
        this.type = type;
        this.listener = listener;
        this.skipToast = skipToast;
    }

    @Override
    public void run() {
        FoundationLibConfig.getBaseInfoProvider().showPrivacyDialog(new PrivacyDialogCallback(this));
    }
}
