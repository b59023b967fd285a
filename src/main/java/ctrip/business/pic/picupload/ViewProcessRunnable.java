/*
 * Runs on the pic HandlerThread for the done action from ChoiceListener.haveDoneAction. For each
 * selected image it builds a thumbnail and a scaled copy in the fragment's temp folder, then
 * dismisses the progress view. It then opens the crop screen for the first image, delivers the
 * processed list and finishes the activity, or hands the original paths to UploadRunnable. Any
 * failure outside the per-image step sends the exception message and quits the thread.
 */
package ctrip.business.pic.picupload;

import android.widget.TextView;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.Iterator;

class ViewProcessRunnable implements Runnable {
    final TextView doneTextView;
    final ChoiceListener listener;

    ViewProcessRunnable(ChoiceListener choiceListener, TextView doneTextView) {
        this.listener = choiceListener;
        this.doneTextView = doneTextView;
    }

    public void run() {
        try {
            ArrayList<ImagePicker.ImageInfo> pic = new ArrayList();
            // Holds original paths only for images whose thumbnail and compression both succeeded.
            // With 3 selected and the second failing, pic holds 3 entries and uploadPaths holds 2.
            final ArrayList<String> uploadPaths = new ArrayList();
            Iterator it = this.listener.selectImgs.iterator();
            while (it.hasNext()) {
                ImageInfo img = (ImageInfo) it.next();
                ImagePicker.ImageInfo p = new ImagePicker.ImageInfo();
                p.originImagePath = img.allPath;
                String filename = GalleryHelper.getFileName(p.originImagePath);
                String thumbnailPath = new StringBuilder(String.valueOf(this.listener.imagePickerFragment.tempFolder)).append("/").append("thumbnail_").append(filename).toString();
                String scaledPath = new StringBuilder(String.valueOf(this.listener.imagePickerFragment.tempFolder)).append("/").append("scaled_").append(filename).toString();
                try {
                    if (StringUtil.emptyOrNull(this.listener.imagePickerFragment.pickerActivity.getChannel()) || !this.listener.imagePickerFragment.pickerActivity.getChannel().equals("im")) {
                        p.thumbnailPath = ImagePickerUtil.createThumbnail(p.originImagePath, thumbnailPath, 100);
                    } else {
                        p.thumbnailPath = AIbumImageUtils.createThumbnail(p.originImagePath, thumbnailPath);
                    }
                    p.imagePath = ImagePickerUtil.compressImageByScaleSize(p.originImagePath, scaledPath, this.listener.imagePickerFragment.pickerActivity.getMaxImageFileSize(), false);
                    uploadPaths.add(p.originImagePath);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                pic.add(p);
            }
            // The progress view is dismissed before any branch, including the crop and upload
            // paths.
            this.listener.imagePickerFragment.ProcessHandler.sendEmptyMessage(-1);
            if (this.listener.imagePickerFragment.pickerActivity.getCanEdit()) {
                if (pic.size() > 0) {
                    this.listener.imagePickerFragment.cropAlbumImage(pic.get(0).originImagePath);
                }
            } else if (this.listener.imagePickerFragment.pickerActivity.getPickerType() == 0) {
                this.listener.imagePickerFragment.pickerActivity.onImagePickerSelected(pic);
                this.listener.imagePickerFragment.pickerActivity.finish();
            } else if (this.listener.imagePickerFragment.pickerActivity.getPickerType() == 1) {
                // Type 1 uploads the original paths, not the scaled copies, and starts the upload
                // through UiHandler instead of on this worker thread.
                UiHandler.post(new UploadRunnable(this, uploadPaths));
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
            this.listener.imagePickerFragment.ProcessHandler.sendEmptyMessage(ImagePickerFragment.WHAT_MSG_EXCEPTION);
            // In this method, only this failure path quits the thread.
            this.listener.imagePickerFragment.thread.quit();
        }
    }
}
