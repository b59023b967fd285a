package ctrip.business.pic.album.core;

import ctrip.business.pic.album.model.TakePhotoResultInfo;

/**
 * Both hooks have empty bodies, so a subclass overrides only the ones it needs.
 */
public abstract class CameraFilterCallback {
    public void onResult(TakePhotoResultInfo takePhotoResultInfo) {
    }

    public void onCancel() {
    }
}
