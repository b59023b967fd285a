package ctrip.base.commoncomponent.config;

import android.app.Activity;

/**
 * The app's media editor config: the video SDK is part of the app, so there is no library to load
 * and it is ready whenever a video editor asks.
 */
public class AppMediaEditorConfig implements MediaEditorConfig.IMediaEditorConfig {

    @Override
    public void loadTXSO() {
    }

    @Override
    public void checkMediaEditorSDK(Activity activty, MediaEditorConfig.checkMediaEditorSDKListener listener) {
        if (listener != null) {
            listener.onResult(true);
        }
    }
}
