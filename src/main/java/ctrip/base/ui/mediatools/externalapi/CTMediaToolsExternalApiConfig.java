/*
 * Holds one process-wide slot where the host app registers its IMediaToolsExternalApi
 * implementation. That implementation supplies the hooks media tools need for licensing, localized
 * strings, dark mode, permissions, resources and UI parts. getInstance returns the single config
 * object, setMediaToolsExternalApi stores the implementation, and getMediaToolsExternalApi returns
 * it, or null until one is set. Every hook in the abstract class has a do-nothing, null or false
 * default, so an implementation overrides only what it supports.
 */
package ctrip.base.ui.mediatools.externalapi;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import ctrip.base.ui.mediatools.styleimpl.editor.IImageEditor;
import ctrip.base.ui.mediatools.styleimpl.permission.IRequestPermission;
import ctrip.base.ui.mediatools.styleimpl.pictitleBar.PicSelectBaseTitleBar;
import ctrip.base.ui.mediatools.styleimpl.resource.IMediaToolsResource;
import ctrip.business.pic.album.ui.SelectVideoCompressCallback;

public class CTMediaToolsExternalApiConfig {

  // 单例持有者，延迟加载
  private static class SingletonHolder {
    /**
     * Created when SingletonHolder is first loaded, on the first getInstance call; JVM class
     * initialization runs this once even when several threads call at the same time.
     */
    private static final CTMediaToolsExternalApiConfig instance = new CTMediaToolsExternalApiConfig();

    static CTMediaToolsExternalApiConfig getSingleton() {
      return instance;
    }
  }

  public static CTMediaToolsExternalApiConfig getInstance() {
    return SingletonHolder.getSingleton();
  }

  /**
   * Null until the host calls the setter, so every reader has to check for null before delegating.
   */
  private IMediaToolsExternalApi mApi;

  /**
   * MediaTools配置外部接口
   */
  public IMediaToolsExternalApi getMediaToolsExternalApi() {
    return mApi;
  }

  /**
   * Replaces any implementation set earlier; passing null clears the slot and brings back the
   * fallback defaults.
   */
  public void setMediaToolsExternalApi(IMediaToolsExternalApi iMediaToolsExternalApi) {
    this.mApi = iMediaToolsExternalApi;
  }


  /**
   * MediaTools功能接口
   */
  public static abstract class IMediaToolsExternalApi {

    /**
     * 设置SDK license
     */
    public void setTXSDKLicence() {
    }

    /**
     * MEDIA编辑
     */
    public IImageEditor getImageEditor() {
      return null;
    }

    /**
     * SHARK功能
     *
     * @param appId
     * @param key
     * @param openArgs
     */
    public String getSharkStringWithAppid(String appId, String key, Object... openArgs) {
      // The default ignores appId, key and openArgs and returns null, which the provider hands
      // back unchanged as no localized text.
      return null;
    }

    /**
     * 特效功能
     */
    public boolean hasSTFilterFeature() {
      return false;
    }

    /**
     * 深色模式
     */
    public boolean isDarkMode() {
      return false;
    }

    /**
     * 国际化
     */
    public boolean isInternationalSDK() {
      return false;
    }

    /**
     * 设置文字字体样式
     *
     * @param textView
     * @param text
     */
    public void setTextAppearance(TextView textView, String text) {
    }

    /**
     * 获取图片选择标题栏
     */
    public PicSelectBaseTitleBar getPicSelectTitleBarInstance(Context context, PicSelectBaseTitleBar.TitleBarInfoChannel channel) {
      return null;
    }

    /**
     * 权限需求接口
     */
    public IRequestPermission getRequestPermissionInstance() {
      return null;
    }

    public IMediaToolsResource getMediaToolsResourceInstance() {
      return null;
    }


    public void initActivityConfiguration(Activity activity) {
    }


    @Deprecated
    public void doCompress(Activity activity, String sourcePath, String destPath, String thumbnailPath, int outputMode,
        SelectVideoCompressCallback callback) {

    }

  }
}
