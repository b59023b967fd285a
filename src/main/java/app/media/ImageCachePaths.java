/*
 * Builds file paths inside a per-app image cache directory, naming each cached entry by the MD5 of
 * its URI.
 */
package app.media;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;

public class ImageCachePaths {
  public static final String imageRootDir =
      FileUtil.getExternalDirPath() + "/Android/data/com.example.app/destination/";

  private static void createNoMediaFile(String rootPath) {
    File file = new File(rootPath + ".nomedia");
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each call makes sure the directory exists and holds a .nomedia file, which keeps the Android
   * media scanner from indexing it. A failed mkdirs or file creation is not reported to the
   * caller.
   */
  public static final String getImageDir() {
    String dir = imageRootDir + "image/";
    ImageCachePaths.ensureDirExists(dir);
    createNoMediaFile(dir);
    return dir;
  }

  public static final String getMd5Key(String uri) {
    // getBytes uses the platform default charset, and a null uri throws NullPointerException.
    return StringUtil.getMD5(uri.getBytes());
  }

  public static final String getImagePath(String uri) {
    return getImageDir() + getMd5Key(uri);
  }


  private static void ensureDirExists(String path) {
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }
}
