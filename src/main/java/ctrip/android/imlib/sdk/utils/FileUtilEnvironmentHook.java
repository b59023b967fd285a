/*
 * Gates access to the external storage directory behind a privacy rule check: the directory is
 * returned only when the firewall answers with the listen action, and null otherwise. The
 * annotations register the method as a proxy for Environment.getExternalStorageDirectory in
 * classes outside the foundation util package.
 */
package ctrip.android.imlib.sdk.utils;

import android.os.Environment;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import java.io.File;

import app.privacy.PrivacyFirewall;

import appinfo.AppInfoProvider;

class FileUtilEnvironmentHook {

    private FileUtilEnvironmentHook() {
    }

    // Access to the external storage directory is only granted when the privacy rule allows it
    @NameRegex(value = "(?!ctrip/foundation/util/).*")
    @Proxy("getExternalStorageDirectory")
    @TargetClass("android.os.Environment")
    static File getExternalStorageDirectoryHook() {
        // The check is given the app info together with the class and method name being proxied.
        ActionType actionType = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(),
                Environment.class.getName(), "getExternalStorageDirectory");
        // Any other action, including null, yields null; calling equals on the constant keeps a
        // null result from throwing.
        if (ActionType.listen.equals(actionType)) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
