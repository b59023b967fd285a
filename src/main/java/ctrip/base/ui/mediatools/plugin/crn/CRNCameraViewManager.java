/*
 * Exposes a native camera view to React Native as the "CRNCameraView" component.
 * createViewInstance builds each CRNCameraView and hooks four camera callbacks, which turn results
 * into WritableMaps and hand them to sendRNEvent to dispatch as direct events. The crnParamData
 * prop arrives as a JSON string and is parsed into CTCameraParams. JS commands enter through
 * receiveCommand, and mDelegate routes them by name to takePhoto, switchFlash, switchCamera,
 * viewAppear or viewDisappear. When React drops a view, the view is released before base-class
 * cleanup.
 */
package ctrip.base.ui.mediatools.plugin.crn;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.viewmanagers.CRNCameraViewManagerDelegate;
import com.facebook.react.viewmanagers.CRNCameraViewManagerInterface;

import ctrip.base.ui.mediatools.camera.CTCameraParams;
import ctrip.base.ui.mediatools.camera.CameraActionSupportModel;
import ctrip.base.ui.mediatools.camera.CameraFacing;
import ctrip.base.ui.mediatools.camera.CameraFlashMode;
import ctrip.base.ui.mediatools.camera.TakePhotoCallbackInfo;
import ctrip.base.ui.mediatools.camera.callbck.OnCameraActionSupportCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnCameraPositionChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnFlashStateChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.TakePhotoCallback;
import ctrip.base.ui.mediatools.plugin.HybridCameraUtil;
import ctrip.base.ui.mediatools.plugin.HybridParseUtil;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ReactModule(name = CRNCameraViewManager.NAME)
@ProguardKeep
public class CRNCameraViewManager extends SimpleViewManager<CRNCameraView> implements CRNCameraViewManagerInterface<CRNCameraView> {
    public static final String NAME = "CRNCameraView";
    /**
     * Built in the constructor around this manager, so commands the delegate receives are routed
     * back to this class's interface methods.
     */
    private final ViewManagerDelegate<CRNCameraView> mDelegate;

    /**
     * Integer ids published through getCommandsMap; receiveCommand itself receives the command
     * name as a String and lets mDelegate dispatch on it.
     */
    private static final int COMMAND_TAKEPHOTO_ID = 0;
    private static final int COMMAND_SWITCHFLASH_ID = 1;
    private static final int COMMAND_SWITCHCAMERA_ID = 2;
    private static final int COMMAND_VIEWAPPEAR_ID = 3;
    private static final int COMMAND_VIEWDISAPPEAR_ID = 4;


    /**
     * Each event name is also its registrationName in getExportedCustomDirectEventTypeConstants,
     * so the JS prop that handles it carries the same name.
     */
    private static final String EVENT_ON_TAKE_PHOTO_CALLBACK = "onTakePhotoCallback";
    private static final String EVENT_ON_CAMERA_ACTION_SUPPORT_CALLBACK = "onCameraActionSupportCallback";
    private static final String EVENT_ON_CAMERA_POSITION_CHANGED_CALLBACK = "onCameraPositionChangedCallback";
    private static final String EVENT_ON_FLASH_STATE_CHANGED_CALLBACK = "onFlashStateChangedCallback";

    public CRNCameraViewManager() {
        mDelegate = new CRNCameraViewManagerDelegate<>(this);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @NonNull
    @Override
    protected CRNCameraView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // The callbacks below capture this cameraView, so each event is sent for the view that
        // produced it.
        final CRNCameraView cameraView = new CRNCameraView(reactContext);
        cameraView.setOnCameraActionSupportCallback(new OnCameraActionSupportCallback() {
            @Override
            public void onCameraActionSupportResult(CameraActionSupportModel cameraActionSupportModel) {
                // The support model goes through a JSONObject before becoming a WritableMap,
                // because ReactNativeJson converts from JSON.
                WritableMap map = ReactNativeJson.convertJsonToMap(HybridCameraUtil.convertJSONObject(cameraActionSupportModel));
                sendRNEvent(cameraView, EVENT_ON_CAMERA_ACTION_SUPPORT_CALLBACK, map);
            }
        });

        cameraView.setOnCameraPositionChangedCallback(new OnCameraPositionChangedCallback() {
            @Override
            public void onCameraPositionChanged(CameraFacing cameraFacing) {
               // A null facing produces no event at all.
               if (cameraFacing != null) {
                   WritableNativeMap map = new WritableNativeMap();
                   // The key "position" matches the one switchCamera reads, so JS can send back
                   // the value it received.
                   map.putInt("position", cameraFacing.getPosition());
                   sendRNEvent(cameraView, EVENT_ON_CAMERA_POSITION_CHANGED_CALLBACK, map);
               }

            }
        });

        cameraView.setOnFlashStateChangedCallback(new OnFlashStateChangedCallback() {
            @Override
            public void onFlashStateChanged(CameraFlashMode cameraFlashMode) {
                if (cameraFlashMode != null) {
                    WritableNativeMap map = new WritableNativeMap();
                    // The key "state" matches the one switchFlash reads.
                    map.putInt("state", cameraFlashMode.getState());
                    sendRNEvent(cameraView, EVENT_ON_FLASH_STATE_CHANGED_CALLBACK, map);
                }
            }
        });

        cameraView.setTakePhotoCallback(new TakePhotoCallback() {
            @Override
            public void onTakePictureResult(TakePhotoCallbackInfo takePhotoCallbackInfo) {
                WritableMap map = ReactNativeJson.convertJsonToMap(HybridCameraUtil.toCameraTakePhotoResult(takePhotoCallbackInfo));
                sendRNEvent(cameraView, EVENT_ON_TAKE_PHOTO_CALLBACK, map);
            }
        });
        return cameraView;
    }

    @Override
    public void onDropViewInstance(CRNCameraView view) {
        // Releases the view's camera before the base class detaches it.
        if (view != null) {
            view.release();
        }
        super.onDropViewInstance(view);
    }

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        // MapBuilder.of with eight arguments builds four pairs, one per event, each mapped to its
        // registrationName.
        return MapBuilder.of(
                EVENT_ON_TAKE_PHOTO_CALLBACK,
                MapBuilder.of("registrationName", EVENT_ON_TAKE_PHOTO_CALLBACK),
                EVENT_ON_CAMERA_ACTION_SUPPORT_CALLBACK,
                MapBuilder.of("registrationName", EVENT_ON_CAMERA_ACTION_SUPPORT_CALLBACK),
                EVENT_ON_CAMERA_POSITION_CHANGED_CALLBACK,
                MapBuilder.of("registrationName", EVENT_ON_CAMERA_POSITION_CHANGED_CALLBACK),
                EVENT_ON_FLASH_STATE_CHANGED_CALLBACK,
                MapBuilder.of("registrationName", EVENT_ON_FLASH_STATE_CHANGED_CALLBACK));
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandsMap = new HashMap<>();
        commandsMap.put("takePhoto", COMMAND_TAKEPHOTO_ID);
        commandsMap.put("switchFlash", COMMAND_SWITCHFLASH_ID);
        commandsMap.put("switchCamera", COMMAND_SWITCHCAMERA_ID);
        commandsMap.put("viewAppear", COMMAND_VIEWAPPEAR_ID);
        commandsMap.put("viewDisappear", COMMAND_VIEWDISAPPEAR_ID);

        return commandsMap;
    }

    @Override
    public void receiveCommand(@NonNull CRNCameraView view, String commandName, @Nullable ReadableArray args) {
        // The delegate turns the command name into a call such as takePhoto(view, args).
        mDelegate.receiveCommand(view, commandName, args);
    }

    @Override
    @ReactProp(name = "crnParamData")
    public void setCrnParamData(CRNCameraView view, @Nullable String crnParamData) {
        view.setParams(JSON.parseObject(crnParamData, CTCameraParams.class));
    }

    @Override
    public void takePhoto(CRNCameraView view, String args) {
        // args is ignored; the photo result comes back later through onTakePhotoCallback.
        view.takePhoto();
    }

    @Override
    public void switchCamera(CRNCameraView view, String args) {
        // If args cannot be parsed or has no "position", cameraFacing stays null and is passed to
        // the view as null.
        JSONObject jsonObject = HybridParseUtil.convertJSONObject(args);
        CameraFacing cameraFacing = null;
        if (jsonObject != null && jsonObject.has("position")) {
            // optInt returns 0 when the value is not numeric, so a non-numeric position is looked
            // up as 0.
            cameraFacing = CameraFacing.getCameraFacingBgPosition(jsonObject.optInt("position"));
        }
        view.switchCamera(cameraFacing);
    }

    @Override
    public void switchFlash(CRNCameraView view, String args) {
        JSONObject jsonObject = HybridParseUtil.convertJSONObject(args);
        CameraFlashMode cameraFlashMode = null;
        if (jsonObject != null && jsonObject.has("state")) {
            cameraFlashMode = CameraFlashMode.getCameraFlashModeByState(jsonObject.optInt("state"));
        }
        view.switchFlash(cameraFlashMode);
    }

    @Override
    public void viewAppear(CRNCameraView view, String args) { view.onResume(); }

    @Override
    public void viewDisappear(CRNCameraView view, String args) { view.onStop(); }


    /**
     * Events are dropped silently when the view's context is not a ThemedReactContext or when no
     * dispatcher is found for the view's tag.
     */
    private void sendRNEvent(@NonNull CRNCameraView view, @NonNull String type, @Nullable WritableMap data) {
        Context context = view.getContext();
        if (context instanceof ThemedReactContext) {
            ThemedReactContext reactContext = (ThemedReactContext) context;
            // The view id is its React tag; the event is addressed to it and used to look up the
            // dispatcher.
            final int viewId = view.getId();
            int surfaceId = UIManagerHelper.getSurfaceId(reactContext);
            OnCRNCallbackEvent event = new OnCRNCallbackEvent(surfaceId, viewId, type, data);
            @Nullable EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId);
            if (dispatcher != null) {
                dispatcher.dispatchEvent(event);
            }
        }
    }
}
