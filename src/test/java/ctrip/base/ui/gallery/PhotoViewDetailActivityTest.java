/*
 * Drives the photo detail page under Robolectric. Images are written as PNG files in the app's
 * files directory and handed to the page through the data manager under a key, and the page is
 * opened at a position. The test then runs the main looper until the page's image view for that
 * URL has a drawable. It long-presses the QR image, picks the QR entry in the action sheet, and
 * checks that an H5 container is started with the encoded text as its URL prefix. Destroying the
 * page must run the close callback and remove the data under the key. A second test checks that
 * the page finishes during setup when it has no images or a negative position.
 */
package ctrip.base.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.common.AppInitializer;

/**
 * The photo detail page shows the images its opener hands it with their index, a long press on a
 * QR image offers the code's link, and the opener hears the page close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewDetailActivityTest {

    /**
     * Text encoded into the QR bitmap; the URL of the opened page must start with it, so extra
     * text may follow it but the link itself must come through unchanged.
     */
    private static final String QR_TEXT = "https://m.vendor.example/webapp/hotel/detail?usewebx=1";

    /**
     * Saves the bitmap as a lossless PNG under the app's files directory and returns its file URI
     * string, which becomes the image item's large URL and the key that pageOf matches on; writing
     * twice under one name overwrites the file.
     */
    private static String writePng(Application app, String name, Bitmap bitmap) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Renders the QR text as a 300 by 300 black-on-white bitmap by copying each cell of the ZXing
     * bit matrix to one pixel; the matrix is requested at the bitmap's size, so every x,y read
     * stays in range.
     */
    private static Bitmap qr() throws Exception {
        BitMatrix m = new QRCodeWriter().encode(QR_TEXT, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Depth-first search for the first shown view of the given type whose text equals the given
     * text, or any text when it is null; the isShown check keeps hidden copies of a label from
     * matching. It returns null when nothing matches, which makes a chained click fail with a
     * NullPointerException.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown() && (text == null || (view instanceof TextView && text.contentEquals(((TextView) view).getText())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Finds the image view whose tag is an ImageItem with the given large URL, which tells the
     * page for one image apart from its neighbours in the pager; returns null if that page is not
     * built yet.
     */
    private static ImageView pageOf(View view, String url) {
        if (view instanceof ImageView && view.getTag() instanceof ImageItem && url.equals(((ImageItem) view.getTag()).largeUrl)) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = pageOf(((ViewGroup) view).getChildAt(i), url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheImagesWithTheirIndexAndOffersTheQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String url : new String[]{writePng(app, "a.png", blue), writePng(app, "qr.png", qr())}) {
            ImageItem item = new ImageItem();
            item.largeUrl = url;
            item.name = "photo";
            images.add(item);
        }

        boolean[] closed = {false};
        // Registers the images and a close callback under the key run, and the intent passes that
        // same key to the page; the callback flips closed[0] so the test can see it ran.
        PhotoViewDetailDataManager.putData("run", images, () -> closed[0] = true, null);
        Intent intent = new Intent(app, PhotoViewDetailActivity.class);
        intent.putExtra(PhotoViewDetailActivity.INTENT_KEY, "run");
        // Position 1 opens the second image, the QR one, so the index label must read 2/2.
        intent.putExtra("position", 1);
        ActivityController<PhotoViewDetailActivity> controller = Robolectric.buildActivity(PhotoViewDetailActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        ImageView page = null;
        // The drawable may only appear after queued work runs, so each round idles the looper,
        // sleeps 25 ms and looks the page up again, for up to 200 rounds (about 5 s).
        for (int i = 0; i < 200 && (page == null || page.getDrawable() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            page = pageOf(root, images.get(1).largeUrl);
        }
        assertNotNull(page.getDrawable());
        assertNotNull(find(root, TextView.class, "2/2"));

        // The long press on the QR image must be consumed (return true) and leave an action sheet
        // as the newest dialog.
        assertTrue(page.performLongClick());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheet);
        // Clicks the sheet's QR recognition entry, found by its label; idling the looper
        // afterwards lets the resulting start request be recorded on the activity.
        find(sheet.getWindow().getDecorView(), TextView.class, "识别图中二维码").performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(H5Container.URL_LOAD).startsWith(QR_TEXT));

        // Tearing the page down through pause, stop and destroy is what must fire the close
        // callback and clear the stored data.
        controller.pause().stop().destroy();
        assertTrue(closed[0]);
        assertEquals(null, PhotoViewDetailDataManager.getData("run"));
    }

    @Test
    public void noImagesOrANegativePositionClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        // With no key and no images in the intent, the page has nothing to show and must already
        // be finishing when setup returns.
        PhotoViewDetailActivity empty = Robolectric.buildActivity(PhotoViewDetailActivity.class,
                new Intent(app, PhotoViewDetailActivity.class)).setup().get();
        assertTrue(empty.isFinishing());

        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem());
        // One image is present, but position -1 is out of range, and that alone must make the page
        // finish.
        Intent intent = new Intent(app, PhotoViewDetailActivity.class).putExtra("position", -1);
        intent.putParcelableArrayListExtra("images", images);
        assertTrue(Robolectric.buildActivity(PhotoViewDetailActivity.class, intent).setup().get().isFinishing());
    }
}
