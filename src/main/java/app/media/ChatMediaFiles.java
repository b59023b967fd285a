/*
 * Turns a Uri picked in chat into a local File. getFileFromUri chooses the route: on Android Q and
 * later, saveContentToCache copies the Uri's content into the app cache. On older releases,
 * getPathFromUri resolves a filesystem path by document authority or scheme, and most branches
 * read the "_data" column through queryDataColumn. Static fields hold folder paths and a small
 * extension-to-MIME map, and externalStorageDir comes from StoragePathProxy, which returns null
 * when its privacy check does not allow access. Failures are logged and come back as null or an
 * empty path rather than as exceptions.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;

import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ChatMediaFiles {

  /**
   * This is evaluated once, when the class loads, so the privacy decision made at that moment
   * holds for the life of the process.
   */
  public static final File externalStorageDir = StoragePathProxy.getStorageDirectory();
    public static final String imCacheFolder = FileUtil.CACHE_FOLDER + "/im/";
    public static final String imAudioFolder = FileUtil.MEDIA_FOLDER + "/im/Audio/";
    public static final String persistentMediaFolder = FileUtil.getPersistentMediaFolder();

    /**
     * This public, mutable map covers only five office-document extensions, so a lookup for any
     * other extension returns null.
     */
    public static Map<String, String> mimeTypes = new HashMap<String, String>();
    static {
        mimeTypes.put("pdf" ,"application/pdf");
        mimeTypes.put("doc" ,"application/msword");
        mimeTypes.put("docx" ,"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xls" ,"application/vnd.ms-excel");
        mimeTypes.put("xlsx" ,"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }
    /**
     * This calls StorageManager.getVolumePaths by reflection because it is not public API. If the
     * method is missing or the call fails, the error is logged and null is returned, so callers
     * must check for null.
     */
    public static String[] getVolumePaths(Context context) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] paths = null;

        try {
            Method getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) getVolumePathsMethod.invoke(mStorageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paths;
    }

    /**
     * Only the "_data" column is requested, and the value comes from the first row. A null cursor,
     * an empty result, a null uri or any exception (including a missing column) ends in null, and
     * the finally block still closes the cursor.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        String path;
        final String column = "_data";
        final String[] projection = {column};
        Cursor cursor = null;
        try {

            cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs , null);
            if (cursor != null && cursor.moveToFirst()) {

                final int index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(index);
                return path;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {

                cursor.close();
            }
        }
        return null;
    }



  /**
   * If getPathFromUri returns null before Q, the File constructor throws NullPointerException,
   * which the catch turns into a null result. On Q and later the File is a cache copy, or the
   * original file for file-scheme Uris.
   */
  public static File getFileFromUri(Context context, Uri uri) {
    File file = null;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        file = saveContentToCache(uri, context);
      } else {
        file = new File(getPathFromUri(context, uri));
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return file;
  }

  public static String getFileNameWithoutExtension(String filePath) {
    if(TextUtils.isEmpty(filePath)){
      return "";
    }

    // The name starts after the last "/" or ":", whichever is later. For "/storage/a/photo.jpg",
    // startPoint is 11 and ePoint is 16, which gives "photo". For "primary:doc.pdf" the colon
    // decides, which gives "doc".
    final int startPoint = Math.max(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(":") + 1);
    final int ePoint = filePath.lastIndexOf(".");
    // A path with no dot, or whose last dot falls before the name start, as in "/a.b/c" (start 5,
    // dot 2), yields "".
    if (startPoint <= ePoint && ePoint >= 0) {
      return filePath.substring(startPoint, ePoint);
    } else {
      return "";
    }
  }
    /**
     * A null context or uri returns "". Branches that query the provider can return null instead,
     * and getFileFromUri has to handle both results.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        String path = "";
        if (context != null && uri != null) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                if (isExternalStorageDocument(uri)) {
                    // A document id such as "primary:DCIM/a.jpg" splits into a volume type and a
                    // relative path, and only split[1] is used. Ids without a colon leave path as
                    // "".
                    final String[] split = docId.split(":");
                    if (split.length >= 2) {
                        final String type = split[0];
                        if ("primary".equalsIgnoreCase(type)) {
                            path = externalStorageDir + "/" + split[1];
                        } else if ("home".equalsIgnoreCase(type)) {
                            path = externalStorageDir + "/" + "documents" +
                                    "/" + split[1];
                        } else {
                            // Other volume types try each volume root except primary storage,
                            // append the relative part, and return the first candidate that
                            // exists. If none exists, path stays "".
                            String[] volumePaths = getVolumePaths(context);
                            if (volumePaths != null && volumePaths.length > 0) {
                                for (int i = 0; i < volumePaths.length; i++) {
                                    String beiyong = volumePaths[i];
                                    if (!TextUtils.isEmpty(beiyong) && !beiyong.equalsIgnoreCase(externalStorageDir.getPath())) {
                                        beiyong = beiyong + "/" + split[1];

                                        File file = new File(beiyong);
                                        if (file.exists()) {
                                            return beiyong;
                                        }
                                    }
                                }
                            }

                        }
                    }

                } else if (isDownloadsDocument(uri)) {
                    // A "raw:" id already carries a filesystem path, so the prefix is stripped and
                    // no query is made.
                    if (docId.startsWith("raw:")) {
                        return docId.replaceFirst("raw:", "");
                    }
                    Uri contentUri = null;
                    try {
                        // A non-numeric id makes Long.valueOf throw. The exception is caught and
                        // contentUri stays null, so the query below fails inside queryDataColumn
                        // and returns null.
                        contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    path = queryDataColumn(context, contentUri, selection, selectionArgs);
                }
                else if (isMediaDocument(uri)) {
                    // For an id like "image:42", the images table is queried with _id = 42. A type
                    // other than image, video or audio leaves contentUri null, which also ends in
                    // null.
                    final String[] split = docId.split(":");
                    if (split.length >= 2) {
                        final String type = split[0];
                        Uri contentUri = null;
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        selection = "_id=?";
                        selectionArgs = new String[]{
                                split[1]
                        };
                        path = queryDataColumn(context, contentUri, selection, selectionArgs);
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }
                // For this authority, the Uri path with its first ten characters removed is
                // resolved under externalStorageDir. The result is null when that file does not
                // exist.
                if (isTencentFileProviderUri(uri)) {
                    String fileDisplayName = uri.getPath();
                    File accessibleFile = new File(externalStorageDir, fileDisplayName.substring(10, fileDisplayName.length()));
                    return accessibleFile.exists() ? accessibleFile.toString() : null;
                }
                path = queryDataColumn(context, uri, selection, selectionArgs);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else {
                // Schemes other than content and file still try the "_data" query on the Uri as
                // given.
                path = queryDataColumn(context, uri, selection, selectionArgs);
            }
            return path;
        } else {
            return path;
        }
    }





    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isTencentFileProviderUri(Uri uri) {
        return "com.tencent.mtt.fileprovider".equals(uri.getAuthority());
    }

  /**
   * File-scheme Uris are wrapped without copying, content-scheme Uris are copied into
   * getCacheDir(), and any other scheme returns null. A Uri with no scheme throws at
   * getScheme().equals, and getFileFromUri catches that exception.
   */
  @RequiresApi(api = Build.VERSION_CODES.Q)
  private static File saveContentToCache(Uri uri, Context context) {
    File target = null;
    if(null == uri){
      return null;
    }
    if (uri.getScheme().equals("file")) {
      target = new File(uri.getPath());
    } else if (uri.getScheme().equals("content")) {
      // The cache name is built from the Uri path's base name, then the current millis, then an
      // extension looked up from the resolver's MIME type.
      String fileName = getFileNameWithoutExtension(uri.getPath());
      ContentResolver contentResolver = context.getContentResolver();
      if(TextUtils.isEmpty(fileName)){
        // With an empty base name, millis and a random value from 1000 to 2000 are added as
        // numbers before the string is joined. For example, 5000 + 1234 with MIME application/pdf
        // gives "6234.pdf".
        fileName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) +
            "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
      }else{
        fileName = fileName + System.currentTimeMillis() + "." +
            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
      }
      try {
        // 指定我们想要打开的文件的uri
        File cacheFile = new File(context.getCacheDir().getAbsolutePath(),
            fileName);
        // Try-with-resources closes both streams. If openInputStream cannot open the Uri, its
        // IOException is caught below and target stays null.
        try (InputStream is = contentResolver.openInputStream(uri);
             FileOutputStream fos = new FileOutputStream(cacheFile)) {
          // android.os.FileUtils.copy exists only from API 29, which matches the Q requirement on
          // this method.
          FileUtils.copy(is, fos);
          // the copy is complete, so the file is returned even if closing fails
          target = cacheFile;
        }

      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      return null;
    }
    return target;
  }
}
