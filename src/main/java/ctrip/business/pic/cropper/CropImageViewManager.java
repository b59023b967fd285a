/*
 * Opens CTImageClipDialog on a decoded copy of the image at path, offering every crop scale type.
 * It reports back to the caller exactly once per dialog: onResult with the saved file's path after
 * a confirm that saves, or onCancel otherwise. A one-element flag shared by the confirm and
 * dismiss listeners keeps the dismiss from adding a cancel after a confirm.
 */
package ctrip.business.pic.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.Arrays;

import ctrip.base.ui.imageeditor.multipleedit.clip.CTImageClipDialog;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditUtil;
import ctrip.business.pic.album.core.AlbumConfig;

/**
 * Crops a picked or shot photo on the editor's crop page (shapes and quarter turns); the cut image
 * is saved as a new file whose path goes to the caller. Leaving the page cancels.
 */
public class CropImageViewManager {

    public interface CropImageViewCallback {
        void onCancel();

        void onResult(String path);
    }

    public static void openCropImage(Activity activity, final String path, boolean fromCamera, AlbumConfig albumConfig, final CropImageViewCallback callback) {
        // Decodes the whole file into memory. An empty path or a file that cannot be decoded
        // yields null.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        // Without an activity or a bitmap, no dialog opens and the caller gets onCancel straight
        // away.
        if (activity == null || bitmap == null) {
            callback.onCancel();
            return;
        }
        // An array rather than a plain boolean, because both listeners must change and read the
        // same value.
        final boolean[] confirmed = {false};
        CTImageClipDialog dialog = new CTImageClipDialog(activity, bitmap, Arrays.asList(CTMulImageClipScaleType.values()), null,
                new CTImageClipDialog.OnClipConfirmListener() {
                    @Override
                    public void callback(Bitmap clipped, CTMulImageClipScaleType clipScaleType) {
                        confirmed[0] = true;
                        // The clipped bitmap is saved with the source path as input. An empty
                        // return means the save failed and is reported as onCancel.
                        String saved = MultipleImagesEditUtil.saveBitmapToInternalSDCard(clipped, path);
                        if (TextUtils.isEmpty(saved)) {
                            callback.onCancel();
                        } else {
                            callback.onResult(saved);
                        }
                    }
                });
        dialog.setOnDismissListener(d -> {
            // Only a dismiss without a prior confirm counts as a cancel.
            if (!confirmed[0]) {
                callback.onCancel();
            }
        });
        dialog.show();
    }
}
