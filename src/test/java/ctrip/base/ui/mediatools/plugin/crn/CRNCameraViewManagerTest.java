/*
 * Mounts a CRN camera view in a Robolectric activity with two shadow cameras, back at index 0 and
 * front at index 1, and records every event dispatched for react tag 7 in two parallel lists. Once
 * the render view's surface is created and sized, the test checks the support and flash events. It
 * then dispatches switchFlash, switchCamera and takePhoto as JSON string commands and reads each
 * result from the latest event of that name.
 */
package ctrip.base.ui.mediatools.plugin.crn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNProvider;
import ctrip.base.ui.mediatools.camera.CameraRenderView;
import ctrip.common.AppInitializer;

/** A CRN page's camera view: JS commands switch the camera and flash and take a photo, and the results come back as events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraWithFrames.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CRNCameraViewManagerTest {
    /**
     * Event names and payloads kept in step by index: the i-th name belongs to the i-th payload.
     */
    private final List<String> names = new ArrayList<>();
    private final List<ReadableMap> events = new ArrayList<>();

    /**
     * Each command takes a single JSON string argument, so it is wrapped in a one-element array.
     */
    private static WritableNativeArray args(String json) {
        WritableNativeArray array = new WritableNativeArray();
        array.pushString(json);
        return array;
    }

    /**
     * Scans from the end so the newest event of that name wins; for example, after switchFlash
     * this returns the second flash event rather than the first. Returns null if no event of that
     * name was sent.
     */
    private ReadableMap last(String name) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (names.get(i).equals(name)) {
                return events.get(i);
            }
        }
        return null;
    }

    @Test
    public void commandsFromJsReachTheCameraAndItsResultsComeBack() {
        // What the app's start sets up (after the consent): the CRN views a page mounts by name.
        AppInitializer.initSdks(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);

        Activity activity = Robolectric.buildActivity(CRNBaseActivity.class).setup().get();
        ReactApplicationContext appContext = new ReactApplicationContext(activity);
        appContext.setCurrentActivity(activity);
        ThemedReactContext context = new ThemedReactContext(appContext, activity, 1);
        // The listener is registered for tag 7, the same tag the view is created with below, so
        // this view's events land in the lists.
        UIManagerHelper.getEventDispatcherForReactTag(context, 7).addListener((tag, name, event) -> {
            names.add(name);
            events.add(event);
        });
        CRNCameraView view = (CRNCameraView) CRNProvider.createView(context, "CRNCameraView", 7, null);
        activity.setContentView(view);
        CameraRenderView render = view.findViewById(ctrip.android.ctmediatools.R.id.camera_surfaceview);
        // The surface callbacks are driven by hand, with a 1080 by 1920 size, before the first
        // events are checked.
        render.surfaceCreated(render.getHolder());
        render.surfaceChanged(render.getHolder(), 0, 1080, 1920);

        assertTrue(last("onCameraActionSupportCallback").getBoolean("hasFrontCamera"));
        assertEquals(1, last("onFlashStateChangedCallback").getInt("state"));

        CRNProvider.dispatchCommand("CRNCameraView", view, "switchFlash", args("{\"state\":2}"));
        assertEquals(2, last("onFlashStateChangedCallback").getInt("state"));

        CRNProvider.dispatchCommand("CRNCameraView", view, "switchCamera", args("{\"position\":1}"));
        assertEquals(1, last("onCameraPositionChangedCallback").getInt("position"));

        CRNProvider.dispatchCommand("CRNCameraView", view, "takePhoto", args(""));
        // The photo result is read only after the main looper is idled, so a result posted to it
        // is delivered first.
        ShadowLooper.idleMainLooper();
        ReadableMap photo = last("onTakePhotoCallback");
        assertEquals(0, photo.getInt("result"));
        assertEquals(64, photo.getInt("width"));
        assertEquals(48, photo.getInt("height"));
        assertTrue(new File(photo.getString("imagePath")).length() > 0);
    }
}
