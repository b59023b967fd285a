/*
 * Handles the buttons of the privacy dialog that PrivacyDialogRunnable shows. The positive button
 * resumes the share through CTShare.delegateWxCheckShare with the saved arguments. The negative
 * button only logs a Cancel entry to the shared dictionary and calls no result listener.
 */
package ctrip.business.share;

import ctrip.business.share.util.CTShareLogUtil;
import ctrip.foundation.FoundationLibConfig;

/**
 * 隐私授权弹窗回调
 */
class PrivacyDialogCallback implements FoundationLibConfig.PrivacyDialogCallback {
    final PrivacyDialogRunnable runnable;

    PrivacyDialogCallback(PrivacyDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onNegativeClick() {
        CTShare.dictionary.put("shareType", CTShare.CTShareType.CTShareTypeCancel.getName());
        CTShareLogUtil.shareInitOneLog(CTShare.dictionary);

    }

    @Override
    public void onPositiveClick() {
        CTShare.delegateWxCheckShare(runnable.share, runnable.model, runnable.type, runnable.listener,
                runnable.skipToast);
    }
}
