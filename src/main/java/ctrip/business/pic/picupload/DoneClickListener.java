package ctrip.business.pic.picupload;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.support.DestBasePicChoiceFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles taps on the done button and the bottom bar of the choice screen.
 */
class DoneClickListener implements View.OnClickListener {
    final ChoiceListener val$listener;
    final DestBasePicChoiceFragment.TitleView val$menUpload;

    DoneClickListener(ChoiceListener choiceListener, DestBasePicChoiceFragment.TitleView titleView) {
        this.val$listener = choiceListener;
        this.val$menUpload = titleView;
    }

    public void onClick(View v) {
        // For type 0, the progress view is shown first, because the work below runs on another
        // thread.
        if (this.val$listener.val$displayRequest.pickerActivity.getPickerType() == 0) {
            this.val$listener.val$displayRequest.ProcessHandler.sendEmptyMessage(0);
        }
        this.val$listener.val$displayRequest.thread = new HandlerThread("pic");
        this.val$listener.val$displayRequest.thread.start();
        if (this.val$listener.val$displayRequest.pickerActivity.getPickerType() == 0) {
            // Local processing happens on the worker; DoneProcessRunnable quits the thread when it
            // ends.
            new Handler(this.val$listener.val$displayRequest.thread.getLooper()).post(new DoneProcessRunnable(this));
        } else if (this.val$listener.val$displayRequest.pickerActivity.getPickerType() == 1) {
            this.val$listener.val$displayRequest.thread.quit();
            if (this.val$listener.val$displayRequest.pickerActivity.getCanEdit()) {
                if (this.val$listener.val$selectImgs != null && this.val$listener.val$selectImgs.size() > 0) {
                    // With editing on, only the first selected image is cropped.
                    this.val$listener.val$displayRequest.cropAlbumImage(((ImageInfo) this.val$listener.val$selectImgs.get(0)).allPath);
                }
            } else {
                // Without editing, type 1 uploads the original files without making local copies.
                // The done button is passed so it can be relabelled after a failed batch.
                ArrayList<String> pic = new ArrayList();
                Iterator it = this.val$listener.val$selectImgs.iterator();
                while (it.hasNext()) {
                    pic.add(((ImageInfo) it.next()).allPath);
                }
                this.val$listener.val$displayRequest.uploadImage(pic, this.val$listener.val$displayRequest.pickerActivity.getChannel(), this.val$listener.val$displayRequest.pickerActivity.isPublic(), this.val$listener.val$displayRequest.pickerActivity.isNeedPicInfo(), this.val$menUpload.mChoiceDone);
            }
        }
    }
}
