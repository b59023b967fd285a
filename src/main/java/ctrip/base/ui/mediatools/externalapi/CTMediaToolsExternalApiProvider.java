/*
 * Static entry points that media tools call instead of reaching host services directly. Most
 * methods look up the registered external API from CTMediaToolsExternalApiConfig and delegate to
 * it. When none is registered they fall back to null, false or doing nothing, and several also
 * catch any Throwable from the host so a failure yields the same defaults. A few methods call
 * platform utilities directly for location, file privacy, toasts, input filters and accessibility
 * font settings.
 */
package ctrip.base.ui.mediatools.externalapi;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.basebusiness.accessible.CTAccessibleManger;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.InputFilterUtil;
import ctrip.android.location.CTLocationUtil;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageModel;
import ctrip.base.ui.mediatools.styleimpl.editor.IImageEditor;
import ctrip.base.ui.mediatools.styleimpl.permission.IRequestPermission;
import ctrip.base.ui.mediatools.styleimpl.pictitleBar.CtripPicSelectTitleBar;
import ctrip.base.ui.mediatools.styleimpl.pictitleBar.PicSelectBaseTitleBar;
import ctrip.base.ui.mediatools.styleimpl.resource.IMediaToolsResource;
import ctrip.business.pic.album.ui.SelectVideoCompressCallback;
import ctrip.foundation.filestorage.CTFileStorageManager;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

public class CTMediaToolsExternalApiProvider {

  /**
   * Adds the input filters that InputFilterUtil supplies to the given view.
   */
  public static void componentTextInputFilter(TextView textView) {
    InputFilterUtil.addInputFilter(textView);
  }

  /**
   * Forwards to the host's deprecated compress hook; with no registered API nothing runs and the
   * callback is never invoked.
   */
  @Deprecated
  public static void doCompress(Activity activity, String sourcePath, String destPath, String thumbnailPath,
      int outputMode, SelectVideoCompressCallback callback) {
    if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
      CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi()
          .doCompress(activity, sourcePath, destPath, thumbnailPath, outputMode, callback);
    }
  }

  /**
   * Returns {latitude, longitude} from the cached coordinate, index 0 holding latitude. Returns
   * null when nothing is cached or the lookup throws.
   */
  public static double[] getCurrentLocation() {
    try {
      if (CTLocationUtil.getCachedCoordinate() != null) {
        return new double[]{CTLocationUtil.getCachedCoordinate().getLatitude(), CTLocationUtil.getCachedCoordinate().getLongitude()};
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * This method, isDarkMode and setTXSDKLicence have no try/catch, so an exception thrown by the
   * host hook reaches the caller.
   */
  public static IImageEditor getImageEditor() {
    if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
      return CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().getImageEditor();
    }
    return null;
  }

  public static IMediaToolsResource getMediaToolsResource() {
    if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
      return CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().getMediaToolsResourceInstance();
    }
    return null;
  }

  /**
   * The host title bar is used if there is one. If no API is registered or the host returns null,
   * the built-in CtripPicSelectTitleBar is created, so the result is never null.
   */
  public static PicSelectBaseTitleBar getPicSelectTitleBar(@NonNull Context context, PicSelectBaseTitleBar.TitleBarInfoChannel channel) {
    PicSelectBaseTitleBar titleBar = null;
    if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
      titleBar = CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().getPicSelectTitleBarInstance(context, channel);
    }
    // 返回失败，返回本地实现块
    if (titleBar == null) {
      return new CtripPicSelectTitleBar(context, channel);
    }
    return titleBar;
  }

  public static IRequestPermission getRequestPermission() {
    if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
      return CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().getRequestPermissionInstance();
    }
    return null;
  }

  /**
   * Passes only the appid and key, so the hook's openArgs arrive as an empty array. A null model
   * or a host exception is caught and yields null.
   */
  public static String getSharkStringWithAppid(MediaToolsLanguageModel model) {
    try{
      if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
        return CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().getSharkStringWithAppid(model.getAppid(), model.getSharkKey());
      }
    }catch (Throwable e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Special effects stay off unless a registered host reports the feature without throwing.
   */
  public static boolean hasSTFilterFeature() {
    try {
      if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
        return CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().hasSTFilterFeature();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Runs the host hook and discards any failure without logging it. The result is false on every
   * path, so it doesn't tell whether the hook ran.
   */
  public static boolean initActivityConfiguration(Activity activity) {
    try{
      if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
        CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().initActivityConfiguration(activity);
      }
    }catch (Throwable e){

    }
    return false;
  }

  public static boolean isDarkMode() {
    if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
      return CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().isDarkMode();
    }
    return false;
  }

  public static boolean isInternationalSDK() {
    try {
      if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
        return CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().isInternationalSDK();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Delegates to the file storage manager's appPrivatePath check; any exception counts as not
   * private.
   */
  public static boolean isPrivateFile(String path) {
    try{
      return CTFileStorageManager.getInstance().appPrivatePath(path);
    }catch (Throwable e){

    }
    return false;
  }

  public static void setTXSDKLicence() {
    if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
      CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().setTXSDKLicence();
    }
  }

  public static void setTextAppearance(TextView textView, String sharkKey) {
    try{
      if (CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi() != null) {
        CTMediaToolsExternalApiConfig.getInstance().getMediaToolsExternalApi().setTextAppearance(textView, sharkKey);
      }
    }catch (Throwable e){
      e.printStackTrace();
    }
  }

  /**
   * Applies host text styling to each view with a null text argument; an empty argument list does
   * nothing.
   */
  public static void setTextsAppearance(TextView... textViews){
    for (TextView textView : textViews) {
      setTextAppearance(textView, null);
    }
  }

  /**
   * Posts to the UI thread so callers on any thread can show a toast; the final parameter lets the
   * Runnable capture it.
   */
  public static void showToast(final String string) {
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        CommonUtil.showToast(string);
      }
    });
  }

  /**
   * Reads the accessibility manager's dynamic font flag directly, without going through the
   * external API.
   */
  public static boolean userDynamicTextSize() {
    return CTAccessibleManger.INSTANCE.isDynamicTypeFontSupported();
  }

  public static Map<String, String> getVideoMetaDataFromTXSDK(String filePath) {
    return null;
  }

}
