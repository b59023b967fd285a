/*
 * Receives either the picked photos or a cancel from the picker.
 */
package ctrip.business.pic.picupload;

import java.util.ArrayList;

public interface ImagePickerCallback {
    void onPickSuccess(ArrayList<ImagePicker.ImageInfo> imageInfos);

    void onPickCancel();
}
