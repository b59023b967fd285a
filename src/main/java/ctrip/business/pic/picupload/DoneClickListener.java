/*
 * Runs the done action for the choice screen's done button and bottom bar, branching on the
 * activity's picker type. Type 0 shows the progress view and processes the selection on a new pic
 * HandlerThread through DoneProcessRunnable. Type 1 either crops the first selected image or
 * uploads every selected original path straight away.
 */
package ctrip.business.pic.picupload;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.support.DestBasePicChoiceFragment;

import java.util.ArrayList;
import java.util.Iterator;

class DoneClickListener implements View.OnClickListener {
    final ChoiceListener listener;
    final DestBasePicChoiceFragment.TitleView menUpload;

    DoneClickListener(ChoiceListener choiceListener, DestBasePicChoiceFragment.TitleView titleView) {
        this.listener = choiceListener;
        this.menUpload = titleView;
    }

    public void onClick(View v) {
        if (this.listener.imagePickerFragment.pickerActivity.getPickerType() == 0) {
            this.listener.imagePickerFragment.ProcessHandler.sendEmptyMessage(0);
        }
        // A new HandlerThread named pic replaces whatever thread the fragment held;
        // DoneProcessRunnable quits it when it finishes.
        this.listener.imagePickerFragment.thread = new HandlerThread("pic");
        this.listener.imagePickerFragment.thread.start();
        if (this.listener.imagePickerFragment.pickerActivity.getPickerType() == 0) {
            new Handler(this.listener.imagePickerFragment.thread.getLooper()).post(new DoneProcessRunnable(this));
        } else if (this.listener.imagePickerFragment.pickerActivity.getPickerType() == 1) {
            // Type 1 does its work on the calling thread, so the thread just started is quit at
            // once.
            this.listener.imagePickerFragment.thread.quit();
            if (this.listener.imagePickerFragment.pickerActivity.getCanEdit()) {
                if (this.listener.selectImgs != null && this.listener.selectImgs.size() > 0) {
                    this.listener.imagePickerFragment.cropAlbumImage(((ImageInfo) this.listener.selectImgs.get(0)).allPath);
                }
            } else {
                ArrayList<String> pic = new ArrayList();
                Iterator it = this.listener.selectImgs.iterator();
                while (it.hasNext()) {
                    pic.add(((ImageInfo) it.next()).allPath);
                }
                // mChoiceDone is passed to uploadImage so a failed upload can relabel the done
                // button.
                this.listener.imagePickerFragment.uploadImage(pic, this.listener.imagePickerFragment.pickerActivity.getChannel(), this.listener.imagePickerFragment.pickerActivity.isPublic(), this.listener.imagePickerFragment.pickerActivity.isNeedPicInfo(), this.menUpload.mChoiceDone);
            }
        }
    }
}
