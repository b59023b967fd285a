/*
 * Holds one process-wide MediaEditorConfig whose IMediaEditorConfig is set by callers and read
 * back later; getInstance creates the holder lazily.
 */
package ctrip.base.commoncomponent.config;

import android.app.Activity;

/**
 * 配置接管接口或需要初始化的方法
 */
public class MediaEditorConfig {

  private static MediaEditorConfig instance;
  private IMediaEditorConfig editorConfig;

  /**
   * Checks for null again inside the class lock, so concurrent first callers create only one
   * instance.
   */
  public static MediaEditorConfig getInstance() {
    if (instance == null) {
      synchronized (MediaEditorConfig.class) {
        if (instance == null) {
          instance = new MediaEditorConfig();
        }
      }
    }
    return instance;
  }

  /**
   * Returns null until setMediaEditorConfig has been called.
   */
  public IMediaEditorConfig getMediaEditorConfig() {
    return editorConfig;
  }

  public void setMediaEditorConfig(IMediaEditorConfig mediaEditorConfig) {
    this.editorConfig = mediaEditorConfig;
  }

  public interface IMediaEditorConfig {

    void loadTXSO();

    void checkMediaEditorSDK(Activity activty, checkMediaEditorSDKListener listener);
  }

  public interface checkMediaEditorSDKListener {

    void onResult(boolean hasInit);
  }
}
