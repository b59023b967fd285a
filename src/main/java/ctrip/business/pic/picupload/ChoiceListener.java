/*
 * Connects the multi-picture choice screen to ImagePickerFragment. It answers the screen's queries
 * for the selection, album id, picker fragment, display name and maximum count, and wires the
 * screen's title and bottom buttons. Back pops the choice fragment, the right button cancels the
 * whole picker, and done and the bottom bar both run DoneClickListener. haveDoneAction repeats
 * that done flow but uses ViewProcessRunnable for picker type 0. Every path reaches the fragment's
 * shared state, such as its thread, ProcessHandler and pickerActivity, through the
 * imagePickerFragment field.
 */
package ctrip.business.pic.picupload;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.TextView;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.listener.DestMultiPicChoiceListener;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.DestBasePicChoiceFragment;

import java.util.ArrayList;
import java.util.Iterator;

class ChoiceListener implements DestMultiPicChoiceListener {
    final int albumId;
    final ImagePickerFragment imagePickerFragment;
    final BaseAlbumFragment pickerFragment;
    /**
     * Album ImageInfo items picked on the choice screen; the done flows read allPath from each and
     * crop only the first.
     */
    final ArrayList selectImgs;
    final String displayName;

    ChoiceListener(ImagePickerFragment imagePickerFragment, int albumId, ArrayList selectImgs, BaseAlbumFragment pickerFragment, String displayName) {
        this.imagePickerFragment = imagePickerFragment;
        this.albumId = albumId;
        this.selectImgs = selectImgs;
        this.pickerFragment = pickerFragment;
        this.displayName = displayName;
    }

    @Override
    public ArrayList<ctrip.business.pic.album.model.ImageInfo> getSelectImgs() {
        return this.selectImgs;
    }

    @Override
    public int getMaxPicNum() {
        // The cap is the fragment's mMaxPicCount, which its onCreate copies from the activity's
        // max select count.
        return this.imagePickerFragment.mMaxPicCount;
    }

    @Override
    public int getAlbumId() {
        return this.albumId;
    }

    @Override
    public BaseAlbumFragment getPickerFragment() {
        return this.pickerFragment;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public void initClickListener(final DestBasePicChoiceFragment.TitleView menUpload, final String fragTag) {
        menUpload.album_pic_right.setOnClickListener(new CancelClickListener(this));
        menUpload.album_pic_title_back.setOnClickListener(new BackClickListener(this, fragTag));
        // One listener instance serves both the done button and the bottom bar, so both start the
        // same finishing flow.
        View.OnClickListener listener = new DoneClickListener(this, menUpload);
        menUpload.mChoiceDone.setOnClickListener(listener);
        menUpload.mPicBottom.setOnClickListener(listener);
        // size() is called directly, so selectImgs must not be null here; with nothing selected
        // the done controls and count start unclickable.
        if (this.selectImgs.size() <= 0) {
            menUpload.mChoiceDone.setClickable(false);
            menUpload.mPicBottom.setClickable(false);
            menUpload.mCountTv.setClickable(false);
        }
    }

    @Override
    public void haveDoneAction(final TextView doneTextView) {
        // Picker type 0 shows the progress view first, because its images are processed on the
        // worker thread before anything is delivered.
        if (this.imagePickerFragment.pickerActivity.getPickerType() == 0) {
            this.imagePickerFragment.ProcessHandler.sendEmptyMessage(0);
        }
        this.imagePickerFragment.thread = new HandlerThread("pic");
        this.imagePickerFragment.thread.start();
        if (this.imagePickerFragment.pickerActivity.getPickerType() == 0) {
            new Handler(this.imagePickerFragment.thread.getLooper()).post(new ViewProcessRunnable(this, doneTextView));
        } else if (this.imagePickerFragment.pickerActivity.getPickerType() == 1) {
            if (this.imagePickerFragment.pickerActivity.getCanEdit()) {
                if (this.selectImgs != null && this.selectImgs.size() > 0) {
                    this.imagePickerFragment.cropAlbumImage(((ImageInfo) this.selectImgs.get(0)).allPath);
                }
            } else {
                ArrayList<String> pic = new ArrayList();
                Iterator it = this.selectImgs.iterator();
                while (it.hasNext()) {
                    pic.add(((ImageInfo) it.next()).allPath);
                }
                this.imagePickerFragment.uploadImage(pic, this.imagePickerFragment.pickerActivity.getChannel(), this.imagePickerFragment.pickerActivity.isPublic(), this.imagePickerFragment.pickerActivity.isNeedPicInfo(), doneTextView);
            }
        }
    }

    @Override
    public ArrayList<ImageInfo> getImageContent() {
        // Always returns null; this listener supplies no image content of its own.
        return null;
    }
}
