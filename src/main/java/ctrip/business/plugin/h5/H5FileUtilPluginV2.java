/*
 * Forwards an upload command's extension JSON to CTFileUploadPluginUtil and relays its result JSON
 * to the given callback, skipping the relay when that callback is null.
 */
package ctrip.business.plugin.h5;

import ctrip.android.view.h5v2.plugin.H5FilePlugin;
import ctrip.business.plugin.util.CTFileUploadPluginUtil;
import ctrip.foundation.ProguardKeep;

import org.json.JSONObject;

@ProguardKeep
public class H5FileUtilPluginV2 {

    /**
     * @param extendJson  h5的命令扩展json串
     * @param fileCallback 结果回调 {@link H5FilePlugin.OnFileCallback}
     */
    public static void uploadFiles(String extendJson, final H5FilePlugin.OnFileCallback fileCallback) {
        // A new listener is created per call, so each upload reports only to its own callback.
        CTFileUploadPluginUtil.uploadFiles(extendJson, new CTFileUploadPluginUtil.OnFileUploadPluginListener() {
            @Override
            public void onResult(JSONObject json) {
                if (fileCallback != null) {
                    fileCallback.callback(json);
                }
            }
        });
    }
}
