package ctrip.business.pic.album.ui;

import android.content.Intent;
import android.os.Bundle;

import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.camera.SystemCameraHoldCall;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.ui.base.AlbumBaseActivity;

import java.util.HashMap;

/**
 * The album's own camera. The filter engine it would shoot through is not part of the app, so it
 * takes the photo with the device's camera and hands the result to the callback registered under
 * its "intent_id_key", and to a caller waiting for a result as "Take_PhotoResultInfo_key".
 */
public class CameraFilterActivity extends AlbumBaseActivity {
    /**
     * The latest instance per intent id. The camera answers the instance that started it, so a
     * recreated instance is found here to finish with the result.
     */
    private static final HashMap<String, CameraFilterActivity> shownActivities = new HashMap<>();
    private String intentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentId = getIntent().getStringExtra("intent_id_key");
        shownActivities.put(intentId, this);
        if (savedInstanceState != null) {
            return;
        }
        SystemCameraHoldCall.startSystemCamera(this, new CameraFilterCallback() {
            @Override
            public void onResult(TakePhotoResultInfo takePhotoResultInfo) {
                CameraFilterCallback callback = CameraStartManager.getCallbackByIntentId(intentId);
                if (callback != null) {
                    callback.onResult(takePhotoResultInfo);
                }
                Intent data = new Intent();
                data.putExtra("Take_PhotoResultInfo_key", takePhotoResultInfo);
                CameraFilterActivity shown = shownActivities.get(intentId);
                shown.setResult(RESULT_OK, data);
                shown.finish();
            }

            @Override
            public void onCancel() {
                CameraFilterCallback callback = CameraStartManager.getCallbackByIntentId(intentId);
                if (callback != null) {
                    callback.onCancel();
                }
                CameraFilterActivity shown = shownActivities.get(intentId);
                shown.setResult(RESULT_CANCELED);
                shown.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            shownActivities.remove(intentId);
            CameraStartManager.removeCallbackByIntentId(intentId);
        }
    }
}
