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

/**
 * Links the multi-picture choice screen to ImagePickerFragment. The selection list is held and
 * returned by reference, so changes made through it are seen here.
 */
class ChoiceListener implements DestMultiPicChoiceListener {
    final int val$albumId;
    final ImagePickerFragment val$displayRequest;
    final BaseAlbumFragment val$pickerFragment;
    final ArrayList val$selectImgs;
    final String val$toastAdded;

    ChoiceListener(ImagePickerFragment displayRequest, int i, ArrayList arrayList, BaseAlbumFragment baseAlbumFragment, String str) {
        this.val$displayRequest = displayRequest;
        this.val$albumId = i;
        this.val$selectImgs = arrayList;
        this.val$pickerFragment = baseAlbumFragment;
        this.val$toastAdded = str;
    }

    @Override
    public ArrayList<ctrip.business.pic.album.model.ImageInfo> getSelectImgs() {
        return this.val$selectImgs;
    }

    @Override
    public int getMaxPicNum() {
        // Read on each call, so it reflects the max select count taken from the activity in
        // onCreate.
        return this.val$displayRequest.mMaxPicCount;
    }

    @Override
    public int getAlbumId() {
        return this.val$albumId;
    }

    @Override
    public BaseAlbumFragment getPickerFragment() {
        return this.val$pickerFragment;
    }

    @Override
    public String getDisplayName() {
        // Returns the fragment tag passed as the last constructor argument.
        return this.val$toastAdded;
    }

    @Override
    public void initClickListener(final DestBasePicChoiceFragment.TitleView menUpload, final String fragTag) {
        menUpload.album_pic_right.setOnClickListener(new CancelClickListener(this));
        menUpload.album_pic_title_back.setOnClickListener(new BackClickListener(this, fragTag));
        // The done button and bottom bar share one listener, so they behave the same.
        View.OnClickListener listener = new DoneClickListener(this, menUpload);
        menUpload.mChoiceDone.setOnClickListener(listener);
        menUpload.mPicBottom.setOnClickListener(listener);
        // With nothing selected, the done button, bottom bar and count are made unclickable.
        if (this.val$selectImgs.size() <= 0) {
            menUpload.mChoiceDone.setClickable(false);
            menUpload.mPicBottom.setClickable(false);
            menUpload.mCountTv.setClickable(false);
        }
    }

    @Override
    public void haveDoneAction(final TextView doneTextView) {
        if (this.val$displayRequest.pickerActivity.getPickerType() == 0) {
            this.val$displayRequest.ProcessHandler.sendEmptyMessage(0);
        }
        // Creates a new worker thread on each call; the field then points to the latest one.
        this.val$displayRequest.thread = new HandlerThread("pic");
        this.val$displayRequest.thread.start();
        if (this.val$displayRequest.pickerActivity.getPickerType() == 0) {
            new Handler(this.val$displayRequest.thread.getLooper()).post(new ViewProcessRunnable(this, doneTextView));
        } else if (this.val$displayRequest.pickerActivity.getPickerType() == 1) {
            if (this.val$displayRequest.pickerActivity.getCanEdit()) {
                if (this.val$selectImgs != null && this.val$selectImgs.size() > 0) {
                    // Only the first selected image is cropped.
                    this.val$displayRequest.cropAlbumImage(((ImageInfo) this.val$selectImgs.get(0)).allPath);
                }
            } else {
                ArrayList<String> pic = new ArrayList();
                Iterator it = this.val$selectImgs.iterator();
                while (it.hasNext()) {
                    pic.add(((ImageInfo) it.next()).allPath);
                }
                this.val$displayRequest.uploadImage(pic, this.val$displayRequest.pickerActivity.getChannel(), this.val$displayRequest.pickerActivity.isPublic(), this.val$displayRequest.pickerActivity.isNeedPicInfo(), doneTextView);
            }
        }
    }

    @Override
    public ArrayList<ImageInfo> getImageContent() {
        return null;
    }
}
