/*
 * Builds the media components' directory paths, two from the cache storage helper and one composed
 * under the file storage media path.
 */
package ctrip.base.commoncomponent.util;

import ctrip.foundation.filestorage.inner.CTCacheStorageUtil;
import ctrip.foundation.filestorage.inner.CTFileStorageUtil;

import java.io.File;

public class CCFileStorageManagerUtil {

  /**
   * 获得视频编辑中的字体、贴纸、音乐等下载资源根路径
   */
  public static String getEditorDownLoadResourceDirPath() {
    return CTCacheStorageUtil.getInstance().getVideoEditorCachePath();
  }

  /**
   * 获得视频模板缓存路径
   */
  public static String getVideoTemplateCachePath() {
    return CTCacheStorageUtil.getInstance().getVideoTemplateCachePath();
  }

  /**
   * 获取临时媒体文件路径
   */
  public static String getTempMediaPath() {
    // With a media path of /m, this yields /m/component/ with a trailing separator, so a file name
    // can be appended directly.
    return CTFileStorageUtil.INSTANCE.getMediaPath() + File.separator + "component" + File.separator;
  }
}
