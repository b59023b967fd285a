package ctrip.base.ui.mediatools.plugin;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.base.ui.mediatools.camera.CameraActionSupportModel;
import ctrip.base.ui.mediatools.camera.TakePhotoCallbackInfo;

/**
 * The camera's results as the hybrid (CRN and H5) pages read them.
 */
public class HybridCameraUtil {

    public static JSONObject convertJSONObject(CameraActionSupportModel model) {
        JSONObject object = new JSONObject();
        if (model != null) {
            try {
                object.put("hasFrontCamera", model.hasFrontCamera);
                object.put("hasPortrait", model.hasPortrait);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * A photo that could not be saved comes back without a path, as a failure.
     */
    public static JSONObject toCameraTakePhotoResult(TakePhotoCallbackInfo info) {
        JSONObject object = new JSONObject();
        try {
            boolean success = info != null && info.imagePath != null;
            object.put("result", success ? 0 : 1);
            if (success) {
                object.put("imagePath", info.imagePath);
                object.put("width", info.width);
                object.put("height", info.height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
