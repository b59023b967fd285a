/*
 * Turns a picked image file into an ImagePickerImageInfo. buildPickedImageInfo reads the
 * original's metadata and moves the file into the temp folder under an "original_" name, taking
 * the extension from its MIME type. It then compresses a "scaled_" copy and records both sizes,
 * both paths, the file name, the camera flag, the EXIF location and the capture time. Each path
 * builder creates the temp folder on demand, and copyStreamToFile writes a stream to a given path.
 */
package ctrip.business.pic.album.systemalbum;

import android.media.ExifInterface;
import android.text.TextUtils;

import ctrip.base.ui.imageeditor.multipleedit.model.Coordinate;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditPicExifUtil;
import ctrip.business.pic.album.model.CoordinateInfo;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.ui.PicSelectActivity;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.AlbumGalleryHelper;
import ctrip.business.pic.album.utils.ImageGetMetadataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PickedImageFactory {

    /**
     * Reads the EXIF "yyyy:MM:dd HH:mm:ss" layout in the device locale and returns epoch
     * milliseconds. Null, empty or unparseable text gives 0, which the caller treats as no date.
     */
    private static long parseExifDate(String timeStr) {
        long timestamp = 0;
        if (timeStr == null || timeStr.isEmpty()) {
            return timestamp;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
            Date date = format.parse(timeStr);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * ext is appended verbatim, so it must carry its leading dot, and null adds nothing. The
     * "scaled_" and "original_" prefixes keep the two names apart even within one millisecond.
     */
    static String buildScaledPath(String ext) {
        return getTempFolderPath() + File.separator + "scaled_" + System.currentTimeMillis() + (ext != null ? ext : "");
    }

    static String buildOriginalPath(String ext) {
        return getTempFolderPath() + File.separator + "original_" + System.currentTimeMillis() + (ext != null ? ext : "");
    }

    static ImagePickerImageInfo buildPickedImageInfo(String Index, String originImagePath, boolean fromCamera, long maxSize){
        if(TextUtils.isEmpty(originImagePath)){
            throw new RuntimeException("originImagePath isEmpty");
        }
        ImagePickerImageInfo tempImageInfo = new ImagePickerImageInfo();
        tempImageInfo.localIdentifier = Index;
        ImageGetMetadataUtil.ImageData metadata = ImageGetMetadataUtil.getImageMetadata(originImagePath);
        String ext = "";
        if (metadata != null) {
            tempImageInfo.originalWidth = metadata.width;
            tempImageInfo.originalHeight = metadata.height;
            ext = getExtensionFromMimeType(metadata.mimeType);
        }

        // The original is moved only when an extension is known. renameTo moves it into the temp
        // folder, and the path switches only on success, so every later step reads from wherever
        // the file actually is.
        if(!TextUtils.isEmpty(ext)){
            String targetPath = buildOriginalPath(ext);
            File originFile = new File(originImagePath);
            if (originFile.renameTo(new File(targetPath))) {
                originImagePath = targetPath;
            }
        }

        String tempScaledPath = buildScaledPath(ext);
        // Whatever path the compressor returns replaces tempScaledPath. That path becomes
        // imagePath and supplies width and height.
        tempScaledPath = AIbumImageUtils.compressImageIfFailReturnOriginImage(originImagePath, tempScaledPath, maxSize);

        ImageGetMetadataUtil.ImageData scaledMetadata = ImageGetMetadataUtil.getImageMetadata(tempScaledPath);
        if (scaledMetadata != null) {
            tempImageInfo.width = scaledMetadata.width;
            tempImageInfo.height = scaledMetadata.height;
        }

        tempImageInfo.originImagePath = originImagePath;
        tempImageInfo.imagePath = tempScaledPath;

        String originalName = AlbumGalleryHelper.getFileName(originImagePath);
        tempImageInfo.originalFileName = originalName;
        tempImageInfo.isFromCamera = fromCamera;

        Coordinate coordinate = ImageEditPicExifUtil.getPhotoLocation(originImagePath);
        if(coordinate != null){
            tempImageInfo.coordinate = new CoordinateInfo(coordinate.latitude, coordinate.longitude);
        }

        try { // 解析拍摄时间更新创建时间和修改时间
            ExifInterface exifInterface = new ExifInterface(originImagePath);
            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            tempImageInfo.creationDate = parseExifDate(dateTime);
            // Without a usable EXIF date the file's lastModified time is used, and the result is
            // then copied to modificationDate. An exception from opening the EXIF data leaves both
            // dates unset.
            if (tempImageInfo.creationDate == 0) {
                tempImageInfo.creationDate = new File(originImagePath).lastModified();
            }
            tempImageInfo.modificationDate = tempImageInfo.creationDate;
        } catch (Exception e) {
        }

        return tempImageInfo;
    }

    private static String getTempFolderPath() {
        String folderPath = PicSelectActivity.PICSELECT_TEMPFOLDER_PATH;
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folderPath;
    }

    private static String getExtensionFromMimeType(String mimeType) {
      // For example "image/png" gives ".png", while "image/" or "video/mp4" gives null, which the
      // caller treats like an empty extension.
      if(mimeType!=null && mimeType.startsWith("image/")){
          String ext = mimeType.replace("image/", "");
          if(!TextUtils.isEmpty(ext)){
              return "." + ext;
          }
      }
      return null;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, overwriting any file at outPath. The
     * output stream is closed even on failure, but closing the input stays with the caller.
     */
    static void copyStreamToFile(InputStream in,String outPath) throws IOException {
        File outFile = new File(outPath);
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
