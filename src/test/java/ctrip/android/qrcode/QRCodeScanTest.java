/*
 * Drives the QR scanner end to end under Robolectric with native graphics, using zxing to draw
 * real codes. A bitmap is decoded through the bus route qrcode/decodeBitmap2Url. An NV21 preview
 * frame goes through the camera shadow to a qrcode/scanQRCode caller. Album pictures picked on the
 * scan page answer both a web page and a CRN page. The history page lists, opens and deletes saved
 * scans. setUp binds the application into FoundationContextHolder and installs the bus object
 * provider before any bus call.
 */
package ctrip.android.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ctbeston.webview.v2.plugin.H5UtilPlugin;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import bus.BusObjectRegistry;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.qrcode.camera.QRCameraManager;
import ctrip.android.qrcode.fragment.QRScanDialogFragment;
import ctrip.android.qrcode.fragment.QRScanFragment;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.business.pic.album.MediaStoreFixture;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.common.AppInitializer;
import ctrip.common.crn.CRNTurboModuleRegistrar;
import ctrip.foundation.FoundationContextHolder;

/**
 * The scanner decodes for real (zxing): a QR code drawn into a bitmap comes back through the bus,
 * and a QR code fed to the camera stand-in as a preview frame reaches the caller of qrcode/scanQRCode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeScanTest {

    /**
     * The text every generated code carries; each decoding assertion compares against it.
     */
    private static final String TEXT = "https://m.ctrip.com/webapp/hotel/detail?hotelid=42";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // As AppInitializer does at start.
        BusManager.setBusObjectProvider(new BusObjectRegistry());
    }

    /**
     * Encodes TEXT as a square QR matrix that is size pixels per side, so qr(300) gives a 300x300
     * matrix.
     */
    private static BitMatrix qr(int size) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size);
    }

    /**
     * Paints one bitmap pixel per matrix cell, black where the module is set and white elsewhere,
     * so the picture has the same size as the matrix.
     */
    private static Bitmap picture(BitMatrix m) {
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Polls up to 300 rounds. Each round advances the main looper by 50 ms and sleeps 10 ms so
     * other threads can progress. If the condition still does not hold after the last round, the
     * final assertion fails the test.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** On the scan page: the album button, then the picture at the position checked and taken in the album picker. */
    private void pickFromTheAlbum(QRScanActivity scan, int position) throws Exception {
        scan.findViewById(R.id.alum_btn).performClick();
        // The album button starts PicSelectActivity, and that exact intent is used to build the
        // picker so it sees the same extras.
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(PicSelectActivity.class.getName(), album.getComponent().getClassName());
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, album).setup().get();
        RecyclerView grid = picker.findViewById(ctrip.android.ctmediatools.R.id.pic_select_image_recycler);
        // Waits until the grid's adapter reports three items before touching any row.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        // Extra looper time lets pending posts settle before the grid is laid out.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A RecyclerView only creates view holders after measure and layout, so the grid is laid
        // out at 1080x1920 before findViewHolderForAdapterPosition can return the row.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(ctrip.android.ctmediatools.R.id.pic_select_grid_item_check).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The next widget sends the checked picture back to the scan page, and the helper then
        // waits until the picker is finishing.
        picker.findViewById(ctrip.android.ctmediatools.R.id.pic_select_image_next_widget).performClick();
        idleUntil(picker::isFinishing);
    }

    /**
     * Checks that the next started activity is the scan page and builds it from that intent, so
     * the caller's extras reach QRScanActivity.
     */
    private QRScanActivity openedScanPage() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QRScanActivity.class, started).setup().get();
    }

    @Test
    @Config(application = ctrip.common.MainApplication.class)
    public void aPictureFromTheAlbumAnswersAWebPageAndACrnPage() throws Exception {
        // The MainApplication config and initSdks set up what the web and CRN containers need, and
        // the turbo module registrar is initialised before the CRN page is built.
        AppInitializer.initSdks(app);
        CRNTurboModuleRegistrar.ensureInitialized();
        // The camera and all media-read permissions are granted up front, so neither the scan page
        // nor the picker stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every source given to the media player reports a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The device's album: a blank picture, then (newest, first in the picker) one with the code.
        Robolectric.setupContentProvider(MediaStoreFixture.class, android.provider.MediaStore.AUTHORITY);
        // Index 0 is the blank picture and index 1 the code picture. Each one is written as a
        // lossless PNG in the cache dir and then inserted as an image row pointing at that file.
        File dir = new File(app.getCacheDir(), "DCIM/Screenshots");
        dir.mkdirs();
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        Bitmap[] pictures = {blank, picture(qr(300))};
        for (int i = 0; i < pictures.length; i++) {
            File file = new File(dir, "shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                pictures[i].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            app.getContentResolver().insert(android.provider.MediaStore.Files.getContentUri("external"), MediaStoreFixture.media(
                    android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "12", "Screenshots", file.getAbsolutePath(), "image/png", 100 + i));
        }

        // A web page's scan call (Util_a.scanQRCode): the picture's code comes back as its keyWords.
        H5Container web = Robolectric.buildActivity(H5Container.class, new Intent(app, H5Container.class)
                .putExtra(H5Container.URL_LOAD, "https://m.vendor.example/webapp/vacations/bestone/index?usewebx=1")).setup().get();
        // Takes the JavaScript interface the page registered as Util_a and calls scanQRCode with
        // callback tag scan1, the way the page script would.
        H5UtilPlugin util = (H5UtilPlugin) shadowOf(web.h5Fragment.mWebView).getJavascriptInterface("Util_a");
        util.scanQRCode("{\"callbackTagName\":\"scan1\",\"parameter\":{}}");
        // Idling lets the posted start of the scan page run.
        ShadowLooper.idleMainLooper();
        QRScanActivity scan = openedScanPage();
        // Position 1 is the picture holding the code.
        pickFromTheAlbum(scan, 1);
        // The answer arrives as evaluated JavaScript shaped like window.app &&
        // window.app.callback({...}); so cutting that prefix and the last two characters, ");",
        // leaves the JSON object.
        String js = shadowOf(web.h5Fragment.mWebView).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(js.substring("window.app && window.app.callback(".length(), js.length() - 2));
        assertEquals("scan1", answer.getString("tagname"));
        assertEquals(TEXT, answer.getJSONObject("param").getString("keyWords"));
        // A found code finishes the scan page.
        assertTrue(scan.isFinishing());

        // A CRN page's scan call (QRCode.scanQRCode): the blank picture is told as holding no code and
        // the page waits; the picture with the code answers it.
        CRNBaseActivity crn = Robolectric.buildActivity(CRNBaseActivity.class,
                new Intent().putExtra(CRNBaseActivity.INTENT_COMPONENT_NAME, "/rn_vendor/main.js?CRNModuleName=Vendor&CRNType=1")).setup().get();
        // Holds the arguments the CRN callback receives; while it is null, the page has not been
        // answered.
        final AtomicReference<Object[]> reply = new AtomicReference<>();
        CRNPluginManager.callFunction(crn, "QRCode", "scanQRCode", new WritableNativeMap(), args -> reply.set(args));
        ShadowLooper.idleMainLooper();
        scan = openedScanPage();
        // Position 2 is the blank picture, so the scan page stays open and shows the dialog tagged
        // qrscan_qrcode_error_dialog instead of replying.
        pickFromTheAlbum(scan, 2);
        androidx.fragment.app.DialogFragment told = (androidx.fragment.app.DialogFragment)
                scan.getSupportFragmentManager().findFragmentByTag("qrscan_qrcode_error_dialog");
        assertNotNull(told);
        // Searches the dialog's window for the no-code message.
        assertNotNull(text(told.getDialog().getWindow().getDecorView(), "未识别到二维码/条码"));
        assertNull(reply.get());
        // Picking position 1 on the same page then answers with a map holding code 0, followed by
        // a map whose keyWords is TEXT.
        pickFromTheAlbum(scan, 1);
        assertEquals(0, ((ReadableMap) reply.get()[0]).getInt("code"));
        assertEquals(TEXT, ((ReadableMap) reply.get()[1]).getString("keyWords"));
    }

    @Test
    public void aCodeInABitmapDecodesThroughTheBus() throws Exception {
        // The bus route returns the decoded text for a code picture and null for an all-white
        // 300x300 bitmap.
        assertEquals(TEXT, Bus.callData(app, "qrcode/decodeBitmap2Url", picture(qr(300))));

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(Bus.callData(app, "qrcode/decodeBitmap2Url", blank));
    }

    @Test
    public void aCodeBeforeTheCameraAnswersTheScanCaller() throws Exception {
        // Only the camera permission is needed because no picture is picked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The beep the page plays on a hit: any sound the player is given lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        // The listener stores the event code and the result array together, so both can be checked
        // once the asynchronous answer arrives.
        Bus.asyncCallData(app, "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String eventCode, Object... objects) {
                answer.set(new Object[]{eventCode, objects});
            }
        });
        // Idling lets the bus call start QRScanActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(QRScanActivity.class.getName(), started.getComponent().getClassName());

        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class, started).setup().get();
        QRScanFragment fragment = (QRScanFragment) activity.getSupportFragmentManager().findFragmentByTag(QRScanFragment.TAG);
        // The preview SurfaceView is read by reflection and its holder is passed to surfaceCreated
        // directly; afterwards the camera manager is expected to hold a camera, which the next
        // check asserts.
        SurfaceView surface = ReflectionHelpers.getField(fragment, "previewSurfaceView");
        fragment.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        // The device: one preview frame (NV21, luminance plane first) showing the code.
        Camera camera = ReflectionHelpers.getField(QRCameraManager.getInstance(activity), "camera");
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The code is drawn 40 pixels smaller than the shorter side and centred. For example, a
        // 640x480 preview gives side 440 and offsets ox=100, oy=20.
        int side = Math.min(w, h) - 40;
        BitMatrix m = qr(side);
        // An NV21 frame holds w*h luminance bytes followed by w*h/2 chroma bytes, hence w*h*3/2;
        // for 640x480 that is 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Every byte starts at 0xFF, which is white luminance. Only set modules are written as 0
        // (black), at row oy+y and column ox+x of the w-wide plane.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int ox = (w - side) / 2, oy = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    frame[(oy + y) * w + ox + x] = 0;
                }
            }
        }
        // Every chroma byte from index w*h onward is set to the neutral value 128, so the frame
        // carries no colour.
        for (int i = w * h; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        // Hands the frame to the preview callback that the scanner registered on the camera.
        shadowOf(camera).invokePreviewCallback(frame);

        // Waits up to 10 s of wall time for the listener, idling the main looper every 20 ms so
        // any posted delivery of the answer can run.
        long until = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the scan caller got no answer", answer.get());
        // A successful scan answers with a null event code and TEXT as the first result object.
        assertNull(answer.get()[0]);
        assertEquals(TEXT, ((Object[]) answer.get()[1])[0]);
    }

    /**
     * Depth-first search, checking a view before its children, for the first TextView whose text
     * equals the given string; returns null when none matches. Because Button extends TextView, a
     * button can match too.
     */
    private static android.widget.TextView text(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = text(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first search restricted to Button, used to find dialog buttons by label.
     */
    private static android.widget.Button button(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
            return (android.widget.Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.Button found = button(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHistoryListsPastScansOpensOneAndDeletesOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // External storage is marked mounted, and two scans, one plain text and one link, are
        // saved through QRScanHistoryHelper before any page is built.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (String code : new String[]{"TRAIN-G1234", "https://m.app.example/hotel/42"}) {
            QRScanHistoryHelper.ScanInfo info = new QRScanHistoryHelper.ScanInfo();
            info.id = code;
            info.qrCode = code;
            info.datetime = System.currentTimeMillis();
            QRScanHistoryHelper.getInstance().saveQRScanInfo(info);
        }
        // The scan page's history button.
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        scan.findViewById(R.id.history_btn).performClick();
        Intent started = shadowOf(scan).getNextStartedActivity();
        assertEquals(QRScanHistoryActivity.class.getName(), started.getComponent().getClassName());
        QRScanHistoryActivity history = Robolectric.buildActivity(QRScanHistoryActivity.class, started).setup().get();
        android.widget.ListView list = history.findViewById(R.id.history_listview);
        // One row for each saved scan.
        assertEquals(2, list.getAdapter().getCount());

        // A past scan that is no link opens in the scan dialog with its text.
        int plain = -1;
        // The adapter's order is not assumed; the loop looks up the row holding the plain-text
        // scan.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("TRAIN-G1234".equals(((QRScanHistoryHelper.ScanInfo) list.getAdapter().getItem(i)).qrCode)) {
                plain = i;
            }
        }
        // The ListView has child views only after measure and layout, and getChildAt(plain) is
        // that adapter position because the list is not scrolled.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(plain), plain, plain);
        shadowOf(Looper.getMainLooper()).idle();
        // The plain-text scan opens in the dialog fragment, which offers a copy-content button.
        androidx.fragment.app.Fragment dialog = history.getSupportFragmentManager().findFragmentByTag(QRScanDialogFragment.FRAGMENT_TAG);
        assertNotNull(dialog);
        assertNotNull(button(dialog.getView(), "复制内容"));

        // Its row's delete, confirmed, removes it from the list and from the kept history.
        list.getChildAt(plain).findViewById(R.id.holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Button confirm = null;
        // Walks every fragment and keeps the last showing dialog whose window holds a 确认 button,
        // so a dialog without one cannot clear an earlier find.
        for (androidx.fragment.app.Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                android.widget.Button b = button(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "确认");
                confirm = b != null ? b : confirm;
            }
        }
        assertNotNull(confirm);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deletion shrinks both the adapter and the stored history to one entry, the link scan.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, QRScanHistoryHelper.getInstance().getQRScanHistory().list.size());
        assertEquals("https://m.app.example/hotel/42", QRScanHistoryHelper.getInstance().getQRScanHistory().list.get(0).qrCode);
    }
}
