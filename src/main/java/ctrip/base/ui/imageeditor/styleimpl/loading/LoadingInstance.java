/*
 * Picks the loading dialog on each call, asking the app's external API config first and falling
 * back to CLoading.
 */
package ctrip.base.ui.imageeditor.styleimpl.loading;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig;

public class LoadingInstance {
    /** The app's loading dialog where it gives one, else the editor's own. */
    public static ILoading create() {
        ILoading loading = null;
        // A null config, a null answer or any throwable all end in a new CLoading, so create never
        // returns null.
        try {
            ImageEditorExternalApiConfig.IImageEditorExternalApiConfig apiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
            if (apiConfig != null) {
                loading = apiConfig.getLoadingInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return loading == null ? new CLoading() : loading;
    }
}
