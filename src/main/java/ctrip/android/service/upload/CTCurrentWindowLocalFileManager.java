/*
 * Keeps a small folder of failed screenshot uploads under the app's files directory and retries
 * them later. Failed uploads are saved through saveBytesToDiskByFileName, which trims the folder
 * so that at most MAX_EXIST_FILE_COUNT files remain after the save. startAppCheck schedules work
 * on a background thread that runs 3 seconds after the call. That work renames a pending crash
 * image, trims old files and queues up to five files with CTUploadFileListManager. The list
 * manager deletes each file once its upload does not fail.
 */
package ctrip.android.service.upload;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CTCurrentWindowLocalFileManager {
    private static final String DEFAULT_UPLOAD_CHANNEL = "bbz_baseframework";
    private static final String DIR_NAME = "1663664543507_crash_image";
    /**
     * Cap on stored images. Saving first trims to one less, so the new file brings the count back
     * up to this value.
     */
    private static final int MAX_EXIST_FILE_COUNT = 5;

    private static final String getDirname() {
        return DIR_NAME;
    }

    /**
     * Makes sure the parent directory exists; returns null only if building the path or directory
     * throws.
     */
    private static File getFileByFileName(String fileName) {
        try {
            String filePathByName = getFilePathByName(fileName);
            File file = new File(filePathByName);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getFilePathByName(String fileName) {
        return getImagesDir() + fileName;
    }

    /**
     * Returns an empty string while no context is set, so callers then get a bare relative file
     * name. Otherwise it creates the folder on first use.
     */
    private static final String getImagesDir() {
        if (FoundationContextHolder.context == null) {
            return "";
        }
        String dirPath = FoundationContextHolder.context.getFilesDir() + File.separator + getDirname() + File.separator;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    private static void logRemoveFile(File file) {
        HashMap hashMap = new HashMap();
        hashMap.put("fileName", file.getName());
        hashMap.put("fileLastModified", Long.valueOf(file.lastModified()));
        UBTLogUtil.logDevTrace("o_bbz_current_window_exceed_delete", hashMap);
    }

    /**
     * Deletes the oldest files by last-modified time until maxCount remain. For example, with 7
     * files and maxCount 4, the three oldest are logged and deleted. Nothing happens when the
     * folder holds maxCount files or fewer.
     */
    private static void removeOldFiles(int maxCount) {
        try {
            File file = new File(getImagesDir());
            if (file.exists() || file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > maxCount) {
                    ArrayList arrayList = new ArrayList();
                    for (File child : listFiles) {
                        arrayList.add(child);
                    }
                    // oldest files first
                    Collections.sort(arrayList, new Comparator<File>() {
                        @Override
                        public int compare(File file, File file2) {
                            return Long.compare(file.lastModified(), file2.lastModified());
                        }
                    });
                    int size = arrayList.size() - maxCount;
                    if (size > 0) {
                        for (int index = 0; index < size; index++) {
                            File oldFile = (File) arrayList.get(index);
                            logRemoveFile(oldFile);
                            oldFile.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a previous run left upload parameters in the "last_crash_upload_param"
     * preferences. The file with the fixed crash image name is renamed to the model's filename,
     * and the stored parameters are cleared. If the rename fails, the preferences stay, so the
     * next check tries again.
     */
    private static void renameOldFile() {
        try {
            SharedPreferences sharedPreferences = FoundationContextHolder.getContext().getSharedPreferences("last_crash_upload_param", 0);
            String string = sharedPreferences.getString("param", null);
            if (!TextUtils.isEmpty(string)) {
                CTUploadFileImageModel model = JSON.parseObject(string, CTUploadFileImageModel.class);
                if (model != null) {
                    if (!TextUtils.isEmpty(model.filename)) {
                        File fileByFileName = getFileByFileName("1663664543507_crash_image.jpg");
                        if (fileByFileName != null && fileByFileName.exists()) {
                            File renamedFile = getFileByFileName(model.filename);
                            if (fileByFileName.renameTo(renamedFile)) {
                                sharedPreferences.edit().clear().apply();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String saveBytesToDiskByFileName(byte[] bytes, String fileName) {
        if (bytes != null && !TextUtils.isEmpty(fileName)) {
            // Trimming to four first means six existing files drop to four, and this save makes
            // five.
            removeOldFiles(MAX_EXIST_FILE_COUNT - 1);
            return CTCurrentWindowImageUtil.saveBytesToDisk(bytes, getFilePathByName(fileName));
        }
        return null;
    }

    /**
     * Does nothing for a null bitmap or model. If compression or saving fails, a null path reaches
     * the list manager, which ignores empty paths.
     */
    static void saveSingleFileToDiskAndUpload(Bitmap bitmap, CTUploadFileImageModel model, CTUploadFileImageCallback callback) {
        if (bitmap != null && model != null) {
            uploadSingleLocalFile(saveBytesToDiskByFileName(CTCurrentWindowImageUtil.compressedBitmapAndToBytes(bitmap), model.filename), model, callback);
        }
    }

    /**
     * Unless the remote switch turns the check off, it runs on a background thread after 3000 ms.
     * The rename comes before the listing, so the renamed file is uploaded under its final name.
     */
    public static void startAppCheck() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!CTCurrentWindowImageMCDConfig.isCloseStartCheck()) {
                    renameOldFile();
                    removeOldFiles(MAX_EXIST_FILE_COUNT);
                    uploadLocalFiles();
                }
            }
        }, 3000);
    }

    private static void uploadLocalFiles() {
        try {
            File file = new File(getImagesDir());
            if (file.exists() || file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // At most five files are queued per check, taken in listFiles order, not by
                    // age.
                    int length = files.length;
                    if (length > MAX_EXIST_FILE_COUNT) {
                        length = MAX_EXIST_FILE_COUNT;
                    }
                    for (int i = 0; i < length; i++) {
                        File localFile = files[i];
                        CTUploadFileImageModel model = new CTUploadFileImageModel();
                        // Retried files get the default channel and use their own file name as the
                        // upload filename.
                        model.channel = DEFAULT_UPLOAD_CHANNEL;
                        model.filename = localFile.getName();
                        uploadSingleLocalFile(localFile.getAbsolutePath(), model, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void uploadSingleLocalFile(String filePath, CTUploadFileImageModel model, CTUploadFileImageCallback callback) {
        CTUploadFileListManager.getInstance().addUploadTask(filePath, model, callback);
    }
}
