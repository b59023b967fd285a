package ctrip.base.ui.videoplayer.externalapi;

import android.app.Activity;
import android.widget.TextView;

import ctrip.android.basebusiness.accessible.CTAccessibleManger;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.videoplayer.util.CTVideoPlayerPermissionUtil;

/**
 * What the video player takes from its host app: the app's style, its text appearances and
 * whether text follows the system font size.
 */
public class VideoPlayerExternalApiProvider {

    /** The app's special style is one setting for all its media screens. */
    public static boolean isSpecialStyle() {
        return ImageEditorExternalApiProvider.isSpecialStyle();
    }

    public static void setTextAppearance(TextView textView, String appearanceName) {
        CTMediaToolsExternalApiProvider.setTextAppearance(textView, appearanceName);
    }

    public static boolean userDynamicTextSize() {
        return CTAccessibleManger.INSTANCE.isDynamicTypeFontSupported();
    }

    public static void checkHasWriteFilePermission(Activity activity, CTVideoPlayerPermissionUtil.OnCheckHasWriteFilePermission listener) {
        CTVideoPlayerPermissionUtil.checkHasWriteFilePermission(activity, listener);
    }

    public static void showToast(String text) {
        CTMediaToolsExternalApiProvider.showToast(text);
    }
}
