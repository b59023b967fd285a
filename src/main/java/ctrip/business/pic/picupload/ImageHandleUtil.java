package ctrip.business.pic.picupload;

/**
 * Compresses an image that is too large to upload down to a byte size.
 */
class ImageHandleUtil {
    static String compressImage(String srcPath, String destPath, int maxSize, boolean needExif, boolean needRotate) {
        try {
            return ImagePickerUtil.compressImageByScaleSize(srcPath, destPath, maxSize, needExif, needRotate);
        } catch (Exception e) {
            ImagePickerUtil.logImageHandleErro(e, srcPath, destPath, "compressImage");
            return null;
        }
    }
}
