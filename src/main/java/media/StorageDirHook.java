/*
 * Through Lancet's proxy annotations, stands in for calls to
 * Environment.getExternalStorageDirectory from classes whose names fall outside the excluded
 * utility package. It first asks the privacy firewall whether access is allowed.
 */
package media;

import android.os.Environment;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import java.io.File;

import appinfo.AppInfoProvider;
import app.privacy.PrivacyFirewall;

/**
 * Hook 获取外置存储的返回结果
 * */
class StorageDirHook {

    @Proxy("getExternalStorageDirectory")
    // ignore calls from ctrip.foundation.util
    @NameRegex("(?!ctrip/foundation/util/).*")
    @TargetClass("android.os.Environment")
    static File getStorageDirectory() {
        ActionType actionType = PrivacyFirewall.getInstance()
                .checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.os.Environment", "getExternalStorageDirectory");
        // Only a listen verdict yields the real directory; any other verdict, including null,
        // returns null.
        if (ActionType.listen.equals(actionType)) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
