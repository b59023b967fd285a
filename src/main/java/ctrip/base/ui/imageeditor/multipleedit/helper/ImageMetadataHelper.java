/*
 * A single static latch ties the two calls together: the start call puts a fresh one-count latch
 * in place and then fills missing dates and coordinates on a background thread, while the wait
 * call blocks on whichever latch was set last and then runs the callback. The image models are
 * changed in place, so whoever holds the same list sees the filled fields.
 */
package ctrip.base.ui.imageeditor.multipleedit.helper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ctrip.base.ui.imageeditor.multipleedit.model.CTImageMetadata;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditPicExifUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Reads, in the background, what the picked images do not carry yet: their dates and the place in
 * their EXIF. The editor waits for it before it hands the images back.
 */
public class ImageMetadataHelper {

    public interface OnImageMetadataCallback {
        void onMetadataComplete();
    }

    /**
     * The latch of the most recent start. It is volatile so the waiting thread sees the latch
     * written by the thread that started the task. A later start replaces it, so a wait only
     * follows the newest run.
     */
    private static volatile CountDownLatch sTask;

    public static void startGetImageMetadataBackgroundTask(final List<CTMultipleImagesEditImageModel> images) {
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch is published before the task is queued, so a wait that comes right after a
        // start blocks instead of passing straight through.
        sTask = latch;
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (CTMultipleImagesEditImageModel image : images) {
                        // An image with no path is left as it is.
                        if (image.getImagePath() == null) {
                            continue;
                        }
                        if (image.getImageMetadata() == null) {
                            File file = new File(image.getImagePath());
                            CTImageMetadata metadata = new CTImageMetadata();
                            // Both dates come from the file's last-modified time, which File gives
                            // as 0 when the file is missing or unreadable.
                            metadata.creationDate = file.lastModified();
                            metadata.modificationDate = file.lastModified();
                            image.setImageMetadata(metadata);
                        }
                        if (image.getCoordinate() == null) {
                            image.setCoordinate(ImageEditPicExifUtil.getPhotoLocation(image.getImagePath()));
                        }
                    }
                } finally {
                    // The count-down sits in finally so that waiters are released even when
                    // reading an image throws; images after the failing one stay unfilled.
                    latch.countDown();
                }
            }
        });
    }

    /** Calls back once the reading is done (at once when none was started). */
    public static void waitGetImageMetadataBackgroundTask(List<CTMultipleImagesEditImageModel> images, OnImageMetadataCallback callback) {
        CountDownLatch latch = sTask;
        if (latch != null) {
            try {
                // This blocks the calling thread until the background loop ends; an interrupt ends
                // the wait early and the callback still runs.
                latch.await();
            } catch (InterruptedException ignored) {
            }
        }
        callback.onMetadataComplete();
    }
}
