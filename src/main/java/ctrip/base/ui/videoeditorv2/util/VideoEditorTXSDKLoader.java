package ctrip.base.ui.videoeditorv2.util;

import android.app.Activity;

import ctrip.base.commoncomponent.config.MediaEditorConfig;

/**
 * Gets the video SDK ready through the media editor config the app registers. Without one the SDK
 * comes with the app and needs no loading.
 */
public class VideoEditorTXSDKLoader {

    public static void checkTXSOExit(Activity activity, MediaEditorConfig.checkMediaEditorSDKListener listener) {
        MediaEditorConfig.IMediaEditorConfig config = MediaEditorConfig.getInstance().getMediaEditorConfig();
        if (config != null) {
            config.checkMediaEditorSDK(activity, listener);
        } else if (listener != null) {
            listener.onResult(true);
        }
    }

    public static void loadTXSO() {
        MediaEditorConfig.IMediaEditorConfig config = MediaEditorConfig.getInstance().getMediaEditorConfig();
        if (config != null) {
            config.loadTXSO();
        }
    }

    /** The app holds no licence for the video SDK, so none is set. */
    public static void setTXSDKLicence() {
    }
}
