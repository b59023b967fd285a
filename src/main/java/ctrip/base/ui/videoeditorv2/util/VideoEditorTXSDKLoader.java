package ctrip.base.ui.videoeditorv2.util;

import android.app.Activity;

import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;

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

    /** The video SDK comes with the app, so it runs on every device it installs on. */
    public static boolean isTxSDKSupport() {
        return true;
    }

    /** The licence is the media tools host's to set. */
    public static void setTXSDKLicence() {
        CTMediaToolsExternalApiProvider.setTXSDKLicence();
    }
}
