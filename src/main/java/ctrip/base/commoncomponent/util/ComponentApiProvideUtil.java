/*
 * Gathers platform services behind static calls. Privacy mode, user auth, routing, hybrid web
 * checks and private-file tests forward to foundation and H5 classes. The share, ad-container,
 * shark and filter-path helpers reach for BaseComponent modules instead.
 */
package ctrip.base.commoncomponent.util;

import android.content.Context;
import android.webkit.SslErrorHandler;

import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.business.basecomponent.BaseComponent;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.filestorage.CTFileStorageManager;

import org.json.JSONArray;

public class ComponentApiProvideUtil {

  /**
   * Reports false when no base info provider is registered, rather than failing on the missing
   * provider.
   */
  public static boolean isPrivacyRestrictedMode() {
    return FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
  }

  public static String getUserAuth() {
    return AppInfoConfig.getUserAuth();
  }

  /**
   * Returns whatever CTRouter reports for opening the URI.
   */
  public static boolean openUri(Context context, String uri) {
    return CTRouter.openUri(context, uri);
  }

  public static void openUrl(Context context, String pathName, String data) {
    CTRouter.openUri(context, pathName);
  }

  /**
   * Leaves the decision entirely to the hybrid URL config.
   */
  public static boolean isJumpByUrl(String url) {
    return HybridConfigV2.getHybridUrlConfig().jumpByUrl(url);
  }

  /**
   * The handler and the x5 flag are passed unchanged to the hybrid business config.
   */
  public static void handleWebViewSSLError(SslErrorHandler handler, boolean x5) {
    HybridConfigV2.getHybridBusinessConfig().handleWebViewSSLError(handler, x5);
  }

  public static void goToH5AdvContainer(Context context, String pageId, String url, String sourcePage, boolean isImmersive) {
    BaseComponent.getConfig().getRouterModule();
    // no router implementation here; always fails with NullPointerException
    throw null;
  }

  /**
   * With no BaseComponent config present, the version is 0.
   */
  public static int getGrayReleaseVersion() {
    if (BaseComponent.getConfig() != null) {
      BaseComponent.getConfig().getAppWorkInfoModule();
      // no app work info implementation here; always fails with NullPointerException
      throw null;
    }
    return 0;
  }

  /**
   * Any Throwable from the storage manager is swallowed, and the path then counts as not private,
   * giving false.
   */
  public static boolean isPrivateFile(String filePath) {
    try {
      return CTFileStorageManager.getInstance().appPrivatePath(filePath);
    } catch (Throwable e) {
    }
    return false;
  }

  public static String getSTFilterResDirPath() {
    try {
      BaseComponent.getConfig().getAppWorkInfoModule();
    } catch (Throwable e) {
    }
    return null;
  }

  public static String getSharkStringWithAppid(String key, String appid) {
    try {
      BaseComponent.getConfig().getSharkModule();
    } catch (Throwable e) {
    }
    return null;
  }

  public static void callShareAction(Context context, H5Plugin plugin, JSONArray args, String data,
                                     boolean isCustomShareType, String callbackId) {
    BaseComponent.getConfig().getShareModule();
    // no share implementation here; always fails with NullPointerException
    throw null;
  }
}
