/*
 * File helpers for chat attachments: they decide by extension whether a file can be sent and map
 * it to a MIME type, turn a file or content Uri into a File, and format sizes, delete, copy and
 * unzip files. Uri conversion copies the content into the app cache on Android 10 and later; on
 * older versions it resolves a filesystem path through document-provider rules and the _data
 * column of content queries. The two extension tables are filled once in the static initializer
 * and only read afterwards. Copying and unzipping delegate to the foundation FileUtil.
 */
package ctrip.android.imlib.sdk.utils;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

public class FileUtil {

    /**
     * Resolved once at class load through the privacy hook, which returns null when the rule does
     * not allow access; the path builders below concatenate this value.
     */
    public static final File SYS_BASEDIR = FileUtilEnvironmentHook.getExternalStorageDirectoryHook();

    /**
     * Extension-to-MIME tables for office documents and audio. Keys are lowercase and have no dot,
     * and lookups are case-sensitive, so "PDF" is not sendable while "pdf" is.
     */
    private static Map<String, String> canSendOffice = new HashMap<>();
    private static Map<String, String> canSendVoice = new HashMap<>();

    static {
        if (canSendOffice == null) {
            canSendOffice = new HashMap<>();
        }

        if (canSendVoice == null) {
            canSendVoice = new HashMap<>();
        }

        canSendOffice.put("pdf", "application/pdf");
        canSendOffice.put("doc", "application/msword");
        canSendOffice.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        canSendOffice.put("xls", "application/vnd.ms-excel");
        canSendOffice.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

        canSendVoice.put("mp3", "audio/mp3");
        canSendVoice.put("amr", "audio/amr");
        canSendVoice.put("aac", "audio/aac");
        canSendVoice.put("wav", "audio/wav");
        canSendVoice.put("ogg", "audio/ogg");
        canSendVoice.put("m4a", "audio/m4a");
    }


    /**
     * Folders under the foundation library's cache, media and persistent media directories, each
     * ending in a slash so a file name can be appended directly.
     */
    public static final String IM_CACHE_FOLDER =  ctrip.foundation.util.FileUtil.CACHE_FOLDER + "/im/";
    public static final String IM_AUDIO_FOLDER = ctrip.foundation.util.FileUtil.MEDIA_FOLDER + "/im/Audio/";
    public static final String IM_SAVE_MEDIA_FOLDER = ctrip.foundation.util.FileUtil.getPersistentMediaFolder() + "/im/";

    public static boolean isFileExist(String filepath){
        return new File(filepath).exists();
    }

    /**
     * 是否可以发送文件
     * @param filetype
     * @return
     */
    public static boolean canSendFile(String filetype){
        // True when the extension is in either table; a null or empty type fails both checks.
        return canSendOffice(filetype)||canSendVoice(filetype);
    }

    /**
     * 是否可以发送文件
     * @param filetype
     * @return
     */
    public static boolean canSendOffice(String filetype){
        return !TextUtils.isEmpty(filetype)&&canSendOffice.containsKey(filetype);
    }

    /**
     * 是否可以发送语音
     * @param filetype
     * @return
     */
    public static boolean canSendVoice(String filetype){
        return !TextUtils.isEmpty(filetype)&&canSendVoice.containsKey(filetype);
    }

    /**
     * 获取文件类型
     */
    public static String getFileType(String path){
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Returns everything after the last dot, so "a/b.tar.gz" gives "gz" and a name with no dot
        // gives "". A dot in a directory name also counts: "dir.v2/file" gives "v2/file".
        int dot = path.lastIndexOf('.');
        if ((dot > -1)) {
            return path.substring(dot + 1);
        }
        return "";
    }

    public static String generateFileMediaType(String filetype){
        if(canSendOffice(filetype))
            return canSendOffice.get(filetype);
        if(canSendVoice(filetype))
            return canSendVoice.get(filetype);
        return "*/*";
    }

    /**
     * A missing file does nothing; any exception, including one from a null path, is printed and
     * swallowed.
     */
    public static void deleteFileFromSdcard(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * convert Uri into file
     * @param uri       uri to convert
     * @param context   context
     * @return          converted file
     */
    public static File getFileFromUri(Context context, Uri uri) {
        // Android 10 and later copy the content into the cache directory, while older versions
        // resolve an existing filesystem path. Any exception is printed and null is returned.
        if (uri == null) {
            return null;
        }
        File file = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = uriToFileApiQ(uri, context);
            } else {
                file = new File(getPathFromContentUri(context, uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * copy ui to file
     * @param uri       resource uri
     * @param context   context
     * @return          copied file
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        if (uri == null) {
            return null;
        }
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            //这里针对的是sd卡路径直接用的FILE
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            String originalFilePath = uri.getPath();
            // Name and extension are parsed from the Uri path text; getFileName also cuts at the
            // last colon, so "/document/primary:Docs/a.pdf" yields name "a" and type "pdf".
            String fileName = getFileName(originalFilePath);
            String fileType = getFileType(originalFilePath);
            ContentResolver contentResolver = context.getContentResolver();
            // When the path has no extension, one is derived from the MIME type that the resolver
            // reports for the Uri.
            if (TextUtils.isEmpty(fileType)) {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                fileType = map.getExtensionFromMimeType(contentResolver.getType(uri)); //通过resolver获取文件后缀名
            }
            // Without a name, the file is named after the current millis plus a value from 1000 to
            // 2000 taken from Math.round((random + 1) * 1000). For example, millis 5000 and random
            // 0.5 give 5000 + 1500 = "6500.pdf", because the two numbers are added before the
            // string is joined.
            String realFileName = TextUtils.isEmpty(fileName) ? (System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "." + fileType) : (fileName + "." + fileType);//给定一个唯一的文件名, 拼接时间戳和随机数生成正常发送
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = contentResolver.openInputStream(uri);
                // The copy goes into the app cache directory, so an earlier copy with the same
                // name is overwritten; deleteOnExit marks it for removal when the JVM exits.
                File cache = new File(context.getCacheDir().getAbsolutePath(), realFileName);//存在缓存目录
                cache.deleteOnExit();
                fos = new FileOutputStream(cache);
                FileUtils.copy(is, fos);
                // The result is set only after the whole copy succeeds, so an IOException leaves
                // it null.
                file = cache;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not stop the
                // other from being closed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return file;
    }

    /**
     * Path resolution for versions before Android 10. Document Uris are handled by provider
     * authority, other content Uris read the _data column, and file Uris use their path directly.
     * The result is "" when no branch matches, and null where a query gives nothing.
     */
    private static String getPathFromContentUri(Context context, Uri uri) {
        String path = "";
        if (context != null && uri != null) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // Document ids have the form "volume:relative"; for example,
                    // "primary:DCIM/a.jpg" maps to SYS_BASEDIR + "/DCIM/a.jpg".
                    String[] split = docId.split(":");
                    if (split != null && split.length >= 2) {
                        String type = split[0];
                        if ("primary".equalsIgnoreCase(type)) {
                            path = SYS_BASEDIR + "/" + split[1];
                        }
                        else if ("home".equalsIgnoreCase(type)) {
                            path = SYS_BASEDIR + "/documents/" + split[1];
                        } else {
                            // For any other volume, each storage path except the primary one is
                            // tried, and the first path where the relative file exists is
                            // returned.
                            String[] paths = getAllSdPaths(context);
                            for (int i = 0; paths != null && i < paths.length; i++) {
                                String curPath = paths[i];
                                if (!TextUtils.isEmpty(curPath) && !curPath.equalsIgnoreCase(SYS_BASEDIR.getPath())) {
                                    String filePath = curPath + "/" + split[1];
                                    if (new File(filePath).exists()) {
                                        return filePath;
                                    }
                                }
                            }
                        }
                    }
                } else if (isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // A "raw:" id already holds a filesystem path, which is returned with the
                    // prefix removed.
                    if (id.startsWith("raw:")) {
                        return id.replaceFirst("raw:", "");
                    }
                    Uri contentUri = null;
                    try {
                        // A numeric id is appended to the public downloads Uri; a non-numeric id
                        // prints the error and leaves contentUri null.
                        contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    path = getDataColumn(context, contentUri, null, null);
                } else if (isMediaDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    if (split != null && split.length >= 2) {
                        String type = split[0];

                        Uri contentUri = null;
                        // Media ids such as "image:42" pick the matching MediaStore table and
                        // query its row by _id; an unrecognised type leaves the Uri null.
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{
                                split[1]
                        };
                        path = getDataColumn(context, contentUri, selection, selectionArgs);
                    }
                }
            } else {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // Return the remote address
                    if (isGooglePhotosUri(uri)) {
                        // For this authority the last path segment is returned as the path.
                        path = uri.getLastPathSegment();
                    } else if (isQQMediaDocument(uri)) {
                        // Resolves the path text after its first ten characters against
                        // SYS_BASEDIR, and returns null if no such file exists.
                        File file = new File(SYS_BASEDIR, uri.getPath().substring(10, uri.getPath().length()));
                        if (file.exists()) {
                            return file.toString();
                        } else {
                            return null;
                        }
                    } else {
                        path = getDataColumn(context, uri, null, null);
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    path = uri.getPath();
                } else {
                    path = getDataColumn(context, uri, null, null);
                }
            }
        }

        return path;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isQQMediaDocument(Uri uri) {
        return "com.tencent.mtt.fileprovider".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Reads the _data column of the first row. No row gives null, and any exception, including a
     * missing column, also returns null; the cursor is closed in finally on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                path = cursor.getString(column_index);
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return path;
    }

    public static String getFileNameWithSuffix(String pathandname){
        if (TextUtils.isEmpty(pathandname)) {
            return null;
        }
        // Returns the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
        // string is returned, e.g. "a.jpg".
        int start = pathandname.lastIndexOf("/");

        return pathandname.substring(start + 1, pathandname.length());
    }


    public static String getFileName(String pathandname){
        if (TextUtils.isEmpty(pathandname)) {
            return "";
        }
        String file = "";
        // The name starts after the later of the last slash or last colon and ends before the last
        // dot. "x/y" has no dot and "a.b/c" has its dot before the start, so both give "".
        int start = Math.max(pathandname.lastIndexOf("/") + 1,pathandname.lastIndexOf(":") + 1);
        int end = pathandname.lastIndexOf(".");
        if (start > end || end < 0) {
            return file;
        }
        file = pathandname.substring(start, end);
        return file;
    }

    /**
     * A missing file reports 0, the same as an empty file.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        long size = 0;
        if (file.exists()) {
            try {
                size = file.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }



    /**
     * Uses binary thresholds of 1024, 1024² and 1024³ with two decimals, so 1536 gives "1.50K".
     * The "#.00" pattern drops a leading zero: 512 gives "512.00B" and 0 gives ".00B".
     */
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }


    /**
     * ADR系统
     * @return 所有SD卡存储路径
     */
    public static String[] getAllSdPaths(Context activity) {
        // Calls the StorageManager's getVolumePaths by reflection. On any failure the error is
        // printed and null is returned, and callers must handle that null.
        StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        String[] paths = null;
        try {
            paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    public static boolean copyFile(InputStream input, FileOutputStream file) {
        return ctrip.foundation.util.FileUtil.copyFile(input, file);
    }

    /** 文件上传大小限制（文件上传场景专用） */
    public static long fileUploadLimit() {
        // 30 MiB, which is 31457280 bytes.
        return 30 * 1024 * 1024; //30MB
    }

    /** 视频上传大小限制 */
    public static long videoUploadLimit() {
        // 50 MiB, which is 52428800 bytes.
        return 50 * 1024 * 1024; //50MB
    }

    public static void unZipFile(File file, File outDir) throws ZipException, IOException {
        ctrip.foundation.util.FileUtil.unZipFile(file, outDir);
    }

    /**
     * Returns false only for an IOException thrown by the delegate; any other exception propagates
     * to the caller.
     */
    public static boolean copyFile(File src, File file) {
        try {
            ctrip.foundation.util.FileUtil.copyFile(src, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
