/*
 * Tests CtripImageLoader after the same setup the app's start performs. start registers the
 * application with FoundationContextHolder and then calls ImageLoaderInitializer.initImageLoader.
 * writePng writes local PNGs, and the tests load them by file URI. Listener results go into an
 * AtomicReference, and waitFor idles the main looper until one is there. Native graphics mode lets
 * the PNGs be encoded and decoded for real.
 */
package ctrip.business.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import app.media.ImageLoaderInitializer;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.imageloader.util.TouchListenerUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CtripImageLoaderTest {

    /** What the app's start does before the image loader is set up. */
    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // The context holder is filled before the loader is initialized, in the order the start
        // uses.
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        ImageLoaderInitializer.initImageLoader(app);
        return app;
    }

    private static File writePng(Application app, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // An opaque solid fill; only the width and height are checked later.
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        // Gives up after 200 rounds of 25 ms, about 5 seconds, and leaves the reference null for
        // the caller's assert to report.
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void loadsALocalImageAfterStartSetup() throws Exception {
        Application app = start();
        File file = writePng(app, "photo.png", 40, 30);

        final AtomicReference<Object> result = new AtomicReference<>();
        CtripImageLoader.getInstance().loadBitmap(Uri.fromFile(file).toString(), new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable cause) {
                // A failure without a cause is still stored as an Exception, so waitFor stops and
                // the assert message shows it.
                result.set(cause == null ? new Exception("failed") : cause);
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap) {
                result.set(bitmap);
            }
        });
        waitFor(result);
        // The assert message is the result itself, so a failure cause is printed if the check
        // fails.
        assertTrue(String.valueOf(result.get()), result.get() instanceof Bitmap);
        Bitmap bitmap = (Bitmap) result.get();
        // The size matches the 40 by 30 that was written, so the bitmap came back unscaled.
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    @Test
    public void emptyUrlFailsWithoutLoading() throws Exception {
        Application app = start();
        final AtomicReference<Object> result = new AtomicReference<>();
        // An empty URL has to end in onLoadingFailed with a cause; if only onLoadingStarted fires,
        // the stored "started" fails the Throwable check.
        CtripImageLoader.getInstance().loadBitmap("", new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
                result.set("started");
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable cause) {
                result.set(cause);
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap) {
                result.set(bitmap);
            }
        });
        waitFor(result);
        assertNotNull(result.get());
        assertTrue(result.get() instanceof Throwable);
    }

    @Test
    public void aViewWithoutAnIdKeepsItsHolderOverRepeatedDisplays() throws Exception {
        Application app = start();
        String url = Uri.fromFile(writePng(app, "again.png", 40, 30)).toString();
        ImageView view = new ImageView(app);

        // The view has no id, and the touch listener installed by the first display must be the
        // same object after a second display of the same URL.
        CtripImageLoader.getInstance().displayImage(url, view);
        View.OnTouchListener first = TouchListenerUtils.getOnTouchListener(view);
        CtripImageLoader.getInstance().displayImage(url, view);

        assertNotNull(first);
        assertSame(first, TouchListenerUtils.getOnTouchListener(view));
    }
}
