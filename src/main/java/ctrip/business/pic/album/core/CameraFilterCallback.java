package ctrip.business.pic.album.core;

import ctrip.business.pic.album.model.TakePhotoResultInfo;

public interface CameraFilterCallback {
    void onResult(TakePhotoResultInfo takePhotoResultInfo);

    void onCancel();
}
