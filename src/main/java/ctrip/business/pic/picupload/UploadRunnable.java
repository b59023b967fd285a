package ctrip.business.pic.picupload;

import java.util.ArrayList;

/**
 * Runs uploadImage on the UI thread with the paths gathered by ViewProcessRunnable. The done text
 * view is passed through so a failed batch can relabel it.
 */
class UploadRunnable implements Runnable {
    final ArrayList val$uploadPaths;
    final ViewProcessRunnable val$viewProcessRunnable;

    UploadRunnable(ViewProcessRunnable viewProcessRunnable, ArrayList arrayList) {
        this.val$viewProcessRunnable = viewProcessRunnable;
        this.val$uploadPaths = arrayList;
    }

    public void run() {
        this.val$viewProcessRunnable.val$listener.val$displayRequest.uploadImage(this.val$uploadPaths, this.val$viewProcessRunnable.val$listener.val$displayRequest.pickerActivity.getChannel(), this.val$viewProcessRunnable.val$listener.val$displayRequest.pickerActivity.isPublic(), this.val$viewProcessRunnable.val$listener.val$displayRequest.pickerActivity.isNeedPicInfo(), this.val$viewProcessRunnable.val$doneTextView);
    }
}
