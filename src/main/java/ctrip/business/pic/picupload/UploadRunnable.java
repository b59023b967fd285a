/*
 * Carries the upload paths collected by ViewProcessRunnable. When run, it starts
 * ImagePickerFragment.uploadImage for them with the activity's channel, public and picture-info
 * settings.
 */
package ctrip.business.pic.picupload;

import java.util.ArrayList;

class UploadRunnable implements Runnable {
    final ArrayList uploadPaths;
    final ViewProcessRunnable viewProcessRunnable;

    UploadRunnable(ViewProcessRunnable viewProcessRunnable, ArrayList uploadPaths) {
        this.viewProcessRunnable = viewProcessRunnable;
        this.uploadPaths = uploadPaths;
    }

    public void run() {
        // The runnable's done TextView lets a failed upload relabel the done button.
        this.viewProcessRunnable.listener.imagePickerFragment.uploadImage(this.uploadPaths, this.viewProcessRunnable.listener.imagePickerFragment.pickerActivity.getChannel(), this.viewProcessRunnable.listener.imagePickerFragment.pickerActivity.isPublic(), this.viewProcessRunnable.listener.imagePickerFragment.pickerActivity.isNeedPicInfo(), this.viewProcessRunnable.doneTextView);
    }
}
