/*
 * Runs on the pic HandlerThread for a type 0 done action started from DoneClickListener. For each
 * selected image it writes a thumbnail and a scaled copy, limited by the activity's max file size,
 * into the fragment's temp folder. It then either crops the first image or delivers the whole list
 * and finishes the activity. Progress and failure go back through the fragment's ProcessHandler,
 * and the thread is quit on every exit.
 */
package ctrip.business.pic.picupload;

import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

class DoneProcessRunnable implements Runnable {
    final DoneClickListener doneClickListener;

    DoneProcessRunnable(DoneClickListener doneClickListener) {
        this.doneClickListener = doneClickListener;
    }

    public void run() {
        try {
            ArrayList<ImagePicker.ImageInfo> pic = new ArrayList();
            Iterator it = this.doneClickListener.listener.selectImgs.iterator();
            while (it.hasNext()) {
                ImageInfo img = (ImageInfo) it.next();
                ImagePicker.ImageInfo p = new ImagePicker.ImageInfo();
                p.originImagePath = img.allPath;
                String filename = GalleryHelper.getFileName(p.originImagePath);
                // For an original named a.jpg the outputs are tempFolder/thumbnail_a.jpg and
                // tempFolder/scaled_a.jpg, so two originals with the same file name map to the
                // same output paths.
                String thumbnailPath = new StringBuilder(String.valueOf(this.doneClickListener.listener.imagePickerFragment.tempFolder)).append("/").append("thumbnail_").append(filename).toString();
                String scaledPath = new StringBuilder(String.valueOf(this.doneClickListener.listener.imagePickerFragment.tempFolder)).append("/").append("scaled_").append(filename).toString();
                try {
                    // The "im" channel uses AIbumImageUtils for the thumbnail. A null, empty or any
                    // other channel uses ImagePickerUtil with 100.
                    if (StringUtil.emptyOrNull(this.doneClickListener.listener.imagePickerFragment.pickerActivity.getChannel()) || !this.doneClickListener.listener.imagePickerFragment.pickerActivity.getChannel().equals("im")) {
                        p.thumbnailPath = ImagePickerUtil.createThumbnail(p.originImagePath, thumbnailPath, 100);
                    } else {
                        p.thumbnailPath = AIbumImageUtils.createThumbnail(p.originImagePath, thumbnailPath);
                    }
                    p.imagePath = ImagePickerUtil.compressImageByScaleSize(p.originImagePath, scaledPath, this.doneClickListener.listener.imagePickerFragment.pickerActivity.getMaxImageFileSize(), false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                pic.add(p);
            }
            // With editing on, the progress view is dismissed before cropping, and only the first
            // image's original path goes to the crop screen.
            if (this.doneClickListener.listener.imagePickerFragment.pickerActivity.getCanEdit()) {
                this.doneClickListener.listener.imagePickerFragment.ProcessHandler.sendEmptyMessage(-1);
                if (pic.size() > 0) {
                    this.doneClickListener.listener.imagePickerFragment.cropAlbumImage(pic.get(0).originImagePath);
                }
            } else {
                // Without editing, the processed list goes to the activity before the progress
                // view is dismissed and the activity finished.
                this.doneClickListener.listener.imagePickerFragment.pickerActivity.onImagePickerSelected(pic);
                this.doneClickListener.listener.imagePickerFragment.ProcessHandler.sendEmptyMessage(-1);
                this.doneClickListener.listener.imagePickerFragment.pickerActivity.finish();
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
            // Any failure outside the per-image try sends WHAT_MSG_EXCEPTION, which dismisses the
            // progress view and shows a toast.
            this.doneClickListener.listener.imagePickerFragment.ProcessHandler.sendEmptyMessage(ImagePickerFragment.WHAT_MSG_EXCEPTION);
        } finally {
            // Success and failure both end here, quitting whichever thread the fragment's field
            // holds at that moment.
            if (this.doneClickListener.listener.imagePickerFragment.thread != null) {
                this.doneClickListener.listener.imagePickerFragment.thread.quit();
            }
        }
    }
}
