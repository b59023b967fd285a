/*
 * Runnable posted to the UI thread after a successful SDK check, resuming the open flow with the
 * activity, config and callback its listener kept.
 */
package ctrip.base.ui.videoeditorv2.cover;

class OpenAfterSdkCheckRunnable implements Runnable {
    
    final TxSdkCheckListener txSdkCheckListener;
    
    OpenAfterSdkCheckRunnable(TxSdkCheckListener txSdkCheckListener) {
        this.txSdkCheckListener = txSdkCheckListener;
    }
    
    @Override
    public void run() {
        CTVideoCoverSelectManager.checkPermissionsThenOpen(txSdkCheckListener.activity, txSdkCheckListener.config, txSdkCheckListener.callback);
    }
}
