/*
 * Robolectric test with native graphics that writes a 300x200 JPEG carrying an AIGC user-comment
 * EXIF tag and turns on the CTAIGC config. It opens the crop dialog through ImageEditorManager and
 * drives it by tapping views found by their label text. It checks that choosing 1:1 and confirming
 * returns a different file of 200x200 with the tag copied over, and that a second open dismissed
 * with cancel reports onCancel. Both opens share one callback that writes into one
 * AtomicReference.
 */
package ctrip.base.ui.mediatools.styleimpl.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.foundation.FoundationContextHolder;

/**
 * The pickers' crop: a photo cut square on the crop page comes back as a new file, which keeps an
 * AI-made photo's mark when the AIGC config is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CImageEditorTest {

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * accepts any CharSequence, spanned text included. If no label matches, it returns null and
     * the caller's performClick throws.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cropCutsThePhotoSquareAndCancelIsHeard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        File photo = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Only the 300x200 size matters to the assertions; the pixel content is never checked.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "AIGC:made-by-model");
        // saveAttributes rewrites the file in place, so the tag is present before the crop reads
        // the photo.
        exif.saveAttributes();
        // Registers the CTAIGC config with openAIGC true, under which the cropped file is expected
        // to keep the tag.
        CtripMobileConfigManager.addQRCodeScanMobileConfigModel("CTAIGC", "{\"openAIGC\":true}");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        IImageEditor.OpenCropImageCallback callback = new IImageEditor.OpenCropImageCallback() {
            @Override
            public void onImageEditorCallback(String path) {
                result.set(path);
            }

            @Override
            public void onCancel() {
                result.set("cancel");
            }
        };

        ImageEditorManager.getInstance().openCropImage(page, photo.getAbsolutePath(), true, new AlbumConfig(), callback);
        // The crop page opens as a dialog, so its views are reached through the latest dialog's
        // window.
        View crop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 1:1 selects the square ratio, and 完成 confirms the crop.
        find(crop, "1:1").performClick();
        find(crop, "完成").performClick();
        // Idling lets the saved result be delivered to the callback.
        ShadowLooper.idleMainLooper();
        assertNotEquals(photo.getAbsolutePath(), result.get());
        Bitmap cut = BitmapFactory.decodeFile(result.get());
        // A square from a 300x200 photo is limited by the shorter side, so the result is 200x200.
        assertEquals(200, cut.getWidth());
        assertEquals(200, cut.getHeight());
        assertEquals("AIGC:made-by-model", new ExifInterface(result.get()).getAttribute(ExifInterface.TAG_USER_COMMENT));

        // The callback is reused, and result still holds the earlier path until onCancel replaces
        // it.
        ImageEditorManager.getInstance().openCropImage(page, photo.getAbsolutePath(), true, new AlbumConfig(), callback);
        // 取消 is the cancel label.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", result.get());
    }
}
