/*
 * The annotations mark getStorageDirectory as a proxy for Environment.getExternalStorageDirectory,
 * and the name regex leaves out classes under ctrip/foundation/util/.
 */
package app.media;

import android.os.Environment;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import appinfo.AppInfoProvider;
import app.privacy.PrivacyFirewall;

import java.io.File;

class StoragePathProxy {

    // Only hands out the external storage directory when the privacy check allows it
    @NameRegex("(?!ctrip/foundation/util/).*")
    @TargetClass(value = "android.os.Environment")
    @Proxy("getExternalStorageDirectory")
    static File getStorageDirectory() {
        // The rule is looked up by the caller from AppInfoProvider plus the Environment class and
        // method names. Only the listen result returns the real directory, and any other result
        // yields null, which users such as ChatMediaFiles.externalStorageDir must cope with.
        ActionType checkResult = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getCaller(),
                "android.os.Environment",
                "getExternalStorageDirectory");
        if (ActionType.listen.equals(checkResult)) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
