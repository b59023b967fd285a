/*
 * Holds one process-wide host configuration for the image editor, created lazily through a holder
 * class. The host installs an IImageEditorExternalApiConfig subclass with the setter, and
 * ImageEditorExternalApiProvider reads it back on every call. The nested abstract class supplies
 * defaults, so a host overrides only what it needs. The setter replaces the stored object without
 * synchronization.
 */
package ctrip.base.ui.imageeditor.externalapi;

import android.content.Context;
import android.widget.TextView;

import ctrip.base.ui.imageeditor.styleimpl.dialogbox.IDialogBox;
import ctrip.base.ui.imageeditor.styleimpl.loading.ILoading;
import ctrip.base.ui.imageeditor.styleimpl.permission.IRequestPermission;
import ctrip.base.ui.imageeditor.styleimpl.resourcediff.IImageEditorResource;
import ctrip.foundation.crouter.CTRouter;

public class ImageEditorExternalApiConfig {

    /**
     * Stays null until the host calls the setter, so every reader must cope with null.
     */
    private IImageEditorExternalApiConfig iApiConfig;

    /**
     * The JVM initializes this holder, and so creates the instance, only on the first getInstance
     * call, and class initialization runs once.
     */
    private static class InstanceHolder {
        private static ImageEditorExternalApiConfig instance = new ImageEditorExternalApiConfig();

        static ImageEditorExternalApiConfig getInstance() {
            return instance;
        }
    }

    public static ImageEditorExternalApiConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    public IImageEditorExternalApiConfig getImageEditorExternalApiConfig() {
        return iApiConfig;
    }

    public void setImageEditorExternalApiConfig(IImageEditorExternalApiConfig iImageEditorExternalApiConfig) {
        iApiConfig = iImageEditorExternalApiConfig;
    }

    /**
     * Declares no abstract methods; each default either returns null or false, returns 0 for the
     * style, or routes through CTRouter.
     */
    public abstract static class IImageEditorExternalApiConfig {

        /**
         * The provider treats only the value 1 as the special style.
         */
        public int getAppStyle() {
            //app style, 0 for default style, 1 for special style, can be modify in this method
            return 0;
        }

        public ILoading getLoadingInstance() {
            return null;
        }

        public IDialogBox getDialogBoxInstance() {
            return null;
        }

        public IRequestPermission getRequestPermission() {
            return null;
        }

        public IImageEditorResource getResourceInstance() {
            return null;
        }

        public String getCurrentLocale() {
            return null;
        }

        /**
         * Uses the same router call that the provider falls back to when no config is installed.
         */
        public boolean openUri(Context context, String uri) {
            return CTRouter.openUri(context, uri);
        }

        public String getSTFilterResDirPath() {
            return null;
        };

        public boolean hasSTFilterFeature() {
            return false;
        };

        public boolean needDownloadFilterResources() {
            return false;
        };

        /**
         * The provider forwards only the appid and key, never format params; null means no
         * localized string.
         */
        public String getSharkStringWithAppid(String appid, String sharkKey, Object... params) {
            return null;
        }

        /**
         * Does nothing by default, so text views keep their current appearance.
         */
        public void setTextAppearance(TextView textView, String appearanceName) {

        }

        public String getFilterItemCoverImageUrl(String senseName) {
            return null;
        }

    }

}
