package ctrip.base.ui.mediatools.camera;

import android.hardware.Camera;

import appinfo.AppInfoProvider;
import app.privacy.PrivacyFirewall;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

class CameraOpenProxy {

    /**
     * 替换 Camera.open：仅当防火墙返回 listen 时打开相机，否则返回 null
     */
    @Proxy("open")
    @TargetClass("android.hardware.Camera")
    static Camera openCamera(int cameraId) {
        // Any other action type, including null, returns null without opening a camera and without
        // throwing.
        ActionType type = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.hardware.Camera", "open");
        if (ActionType.listen.equals(type)) {
            return Camera.open(cameraId);
        }
        return null;
    }

}
