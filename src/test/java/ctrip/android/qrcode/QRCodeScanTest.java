package ctrip.android.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import java.util.concurrent.atomic.AtomicReference;

import bus.BusObjectRegistry;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.qrcode.camera.QRCameraManager;
import ctrip.android.qrcode.fragment.QRScanDialogFragment;
import ctrip.android.qrcode.fragment.QRScanFragment;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.foundation.FoundationContextHolder;

/**
 * The scanner decodes for real (zxing): a QR code drawn into a bitmap comes back through the bus,
 * and a QR code fed to the camera stand-in as a preview frame reaches the caller of qrcode/scanQRCode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeScanTest {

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

    private static BitMatrix qr(int size) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, size, size);
    }

    @Test
    public void aCodeInABitmapDecodesThroughTheBus() throws Exception {
        BitMatrix m = qr(300);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals(TEXT, Bus.callData(app, "qrcode/decodeBitmap2Url", bitmap));

        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(Bus.callData(app, "qrcode/decodeBitmap2Url", blank));
    }

    @Test
    public void aCodeBeforeTheCameraAnswersTheScanCaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The beep the page plays on a hit: any sound the player is given lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        Bus.asyncCallData(app, "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String eventCode, Object... objects) {
                answer.set(new Object[]{eventCode, objects});
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(QRScanActivity.class.getName(), started.getComponent().getClassName());

        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class, started).setup().get();
        QRScanFragment fragment = (QRScanFragment) activity.getSupportFragmentManager().findFragmentByTag(QRScanFragment.TAG);
        SurfaceView surface = ReflectionHelpers.getField(fragment, "previewSurfaceView");
        fragment.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        // The device: one preview frame (NV21, luminance plane first) showing the code.
        Camera camera = ReflectionHelpers.getField(QRCameraManager.getInstance(activity), "camera");
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        int side = Math.min(w, h) - 40;
        BitMatrix m = qr(side);
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int ox = (w - side) / 2, oy = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    frame[(oy + y) * w + ox + x] = 0;
                }
            }
        }
        for (int i = w * h; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        shadowOf(camera).invokePreviewCallback(frame);

        long until = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the scan caller got no answer", answer.get());
        assertNull(answer.get()[0]);
        assertEquals(TEXT, ((Object[]) answer.get()[1])[0]);
    }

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
        assertEquals(2, list.getAdapter().getCount());

        // A past scan that is no link opens in the scan dialog with its text.
        int plain = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("TRAIN-G1234".equals(((QRScanHistoryHelper.ScanInfo) list.getAdapter().getItem(i)).qrCode)) {
                plain = i;
            }
        }
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(plain), plain, plain);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment dialog = history.getSupportFragmentManager().findFragmentByTag(QRScanDialogFragment.FRAGMENT_TAG);
        assertNotNull(dialog);
        assertNotNull(button(dialog.getView(), "复制内容"));

        // Its row's delete, confirmed, removes it from the list and from the kept history.
        list.getChildAt(plain).findViewById(R.id.holder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Button confirm = null;
        for (androidx.fragment.app.Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                android.widget.Button b = button(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "确认");
                confirm = b != null ? b : confirm;
            }
        }
        assertNotNull(confirm);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, QRScanHistoryHelper.getInstance().getQRScanHistory().list.size());
        assertEquals("https://m.app.example/hotel/42", QRScanHistoryHelper.getInstance().getQRScanHistory().list.get(0).qrCode);
    }
}
