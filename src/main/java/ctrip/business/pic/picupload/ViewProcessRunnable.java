package ctrip.business.pic.picupload;

import android.widget.TextView;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Does the same per-image processing as DoneProcessRunnable, but type 1 then uploads. Runs on the
 * picker's HandlerThread.
 */
class ViewProcessRunnable implements Runnable {
    final TextView val$doneTextView;
    final ChoiceListener val$listener;

    ViewProcessRunnable(ChoiceListener choiceListener, TextView textView) {
        this.val$listener = choiceListener;
        this.val$doneTextView = textView;
    }

    public void run() {
        try {
            ArrayList<ImagePicker.ImageInfo> pic = new ArrayList();
            final ArrayList<String> uploadPaths = new ArrayList();
            Iterator it = this.val$listener.val$selectImgs.iterator();
            while (it.hasNext()) {
                ImageInfo img = (ImageInfo) it.next();
                ImagePicker.ImageInfo p = new ImagePicker.ImageInfo();
                p.originImagePath = img.allPath;
                String filename = GalleryHelper.getFileName(p.originImagePath);
                String thumbnailPath = new StringBuilder(String.valueOf(this.val$listener.val$displayRequest.tempFolder)).append("/").append("thumbnail_").append(filename).toString();
                String scaledPath = new StringBuilder(String.valueOf(this.val$listener.val$displayRequest.tempFolder)).append("/").append("scaled_").append(filename).toString();
                try {
                    if (StringUtil.emptyOrNull(this.val$listener.val$displayRequest.pickerActivity.getChannel()) || !this.val$listener.val$displayRequest.pickerActivity.getChannel().equals("im")) {
                        p.thumbnailPath = ImagePickerUtil.createThumbnail(p.originImagePath, thumbnailPath, 100);
                    } else {
                        p.thumbnailPath = AIbumImageUtils.createThumbnail(p.originImagePath, thumbnailPath);
                    }
                    p.imagePath = ImagePickerUtil.compressImageByScaleSize(p.originImagePath, scaledPath, this.val$listener.val$displayRequest.pickerActivity.getMaxImageFileSize(), false);
                    // Reached only when both the thumbnail and the scaled copy succeed, so images
                    // that failed processing are not uploaded. The original path is uploaded, not
                    // the scaled copy.
                    uploadPaths.add(p.originImagePath);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                pic.add(p);
            }
            // The progress view is hidden on every success path before branching.
            this.val$listener.val$displayRequest.ProcessHandler.sendEmptyMessage(-1);
            if (this.val$listener.val$displayRequest.pickerActivity.getCanEdit()) {
                if (pic.size() > 0) {
                    this.val$listener.val$displayRequest.cropAlbumImage(pic.get(0).originImagePath);
                }
            } else if (this.val$listener.val$displayRequest.pickerActivity.getPickerType() == 0) {
                this.val$listener.val$displayRequest.pickerActivity.onImagePickerSelected(pic);
                this.val$listener.val$displayRequest.pickerActivity.finish();
            } else if (this.val$listener.val$displayRequest.pickerActivity.getPickerType() == 1) {
                // uploadImage shows a dialog, so it is posted to the UI thread.
                UiHandler.post(new UploadRunnable(this, uploadPaths));
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
            // 3 hides the progress view and shows a failure toast; the worker thread is quit here.
            this.val$listener.val$displayRequest.ProcessHandler.sendEmptyMessage(3);
            this.val$listener.val$displayRequest.thread.quit();
        }
    }
}
