package ctrip.business.pic.album.core;

import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;

/**
 * An AlbumCallback that also receives recorded or edited videos, the picker's page identity and
 * the customer camera's request.
 */
public abstract class AlbumSelectedCallback implements AlbumCallback {

    public abstract void videoRecordOrEditSelected(VideoRecordOrEditInfo videoInfo);

    public void imageSelected(ImagePickerCallbackInfo imagePickerCallbackInfo) {
    }

    public void imageSelectedCustomerCamera() {
    }

    public void imagesMultiEditCallback(CTMultipleImagesEditResult result) {
    }
}
