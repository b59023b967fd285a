/*
 * Receives the result of the native SDK check and, only on success, loads the library and sets the
 * licence, then posts the permission and launch step to the UI thread; a failed check ends the
 * flow with no further call.
 */
package ctrip.base.ui.videoeditorv2.cover;

import android.app.Activity;

import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.foundation.util.threadUtils.ThreadUtils;

class TxSdkCheckListener implements MediaEditorConfig.checkMediaEditorSDKListener {
    final Activity activity;
    final CTVideoCoverSelectConfig config;
    final CTVideoCoverSelectCallback callback;
    
    TxSdkCheckListener(Activity activity, CTVideoCoverSelectConfig config, CTVideoCoverSelectCallback callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
    }
    
    @Override
    public void onResult(boolean success) {
        if (success) {
            VideoEditorTXSDKLoader.loadTXSO();
            VideoEditorTXSDKLoader.setTXSDKLicence();
    
            ThreadUtils.runOnUiThread(new OpenAfterSdkCheckRunnable(this));
        }
    }
}
