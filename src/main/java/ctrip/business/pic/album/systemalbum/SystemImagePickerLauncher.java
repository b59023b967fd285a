/*
 * Starts the system-picker holding activity and keeps the caller's PickCallback in a static map
 * keyed by the launch time in milliseconds. The key travels in the "intent_id_key" extra alongside
 * the AlbumConfig, and getCallback and removeCallback take that same key.
 */
package ctrip.business.pic.album.systemalbum;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;

import java.util.HashMap;
import java.util.Map;

class SystemImagePickerLauncher{
    /**
     * Static, so a callback stays referenced until removeCallback is called with its key.
     */
    private final static HashMap<String,PickCallback> callbackMap = new HashMap<>();

    interface PickCallback {
        void onImagePicked(ImagePickerImageInfo image, Map<String, Object> userInfo);
        void onCancel();
    }

    static PickCallback getCallback(String flag){
        return flag!=null? callbackMap.get(flag):null;
    }

    static void removeCallback(String flag){
        if(flag!=null){
            callbackMap.remove(flag);
        }
    }

    static void launchPicker(Activity activity, AlbumConfig albumConfig,PickCallback callback) {
        // A null activity or callback makes the launch a silent no-op.
        if(activity==null || callback==null){
            return;
        }
        String flag = String.valueOf(System.currentTimeMillis());
        callbackMap.put(flag, callback);
        Intent intent = new Intent(activity, SystemImagePickerHoldActivity.class);
        intent.putExtra("intent_id_key", flag);
        intent.putExtra("AlbumConfig", albumConfig);
        if (activity instanceof CtripBaseActivity)
            ((CtripBaseActivity) activity).ignoreDefaultAnim(true);
        activity.startActivity(intent);
    }

}
