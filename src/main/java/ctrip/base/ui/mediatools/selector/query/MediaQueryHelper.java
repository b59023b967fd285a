/*
 * Static helpers shared by the media queries. They build the MIME-type selection clause and the
 * sort order for a MediaStore query, merge selection-argument arrays, and normalize values read
 * from cursor rows. Video duration falls back to the file's own metadata only when the stored
 * value is not positive and the remote config flag allows it. Timestamps are turned into
 * milliseconds based on their digit count.
 */
package ctrip.base.ui.mediatools.selector.query;

import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;

import java.util.Set;

class MediaQueryHelper {

    /**
     * Emits one "mime_type=?" placeholder per MIME type, joined by "or", so the count must match
     * the length of the selection-argument array. The loop adds count-1 terms that end in "or",
     * then one final term without it. For 3 the result is " mime_type=? or  mime_type=? or
     * mime_type=?".
     */
    static String buildMimeTypeSelection(int mimeTypeCount) {
        String mimeTypeSelection = " ";
        for (int i = 0; i < mimeTypeCount - 1; i++) {
            mimeTypeSelection += MediaStore.Files.FileColumns.MIME_TYPE + "=? or  ";
        }
        mimeTypeSelection += MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        return mimeTypeSelection;
    }

    /**
     * Sorts newest-modified first.
     */
    static String getDateModifiedOrder() {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " desc ";
    }


    /**
     * Returns 0 on any failure, such as a path that cannot be opened or a missing duration key,
     * since parsing null throws and is caught. The retriever is released in finally whether or not
     * extraction worked. A failure while releasing is also swallowed, so the value already read is
     * still returned.
     */
    private static long getDurationFromMetadata(String videoPath){
        // 创建 MediaMetadataRetriever 实例
        long duration = 0;
        MediaMetadataRetriever retriever = null;
        try{
            retriever = new MediaMetadataRetriever();
            // 设置数据源为视频文件路径
            retriever.setDataSource(videoPath);
            // 获取时长，以毫秒为单位
            String durationStr = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
            // 将字符串转换为 long 类型
            duration = Long.parseLong(durationStr);
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            // 释放资源
            if (retriever != null){
                try{
                    retriever.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return duration;
    }

    /**
     * 获取视频时长
     * @param durationQuery 从 MediaStore 中查询到的视频时长
     * @param videoPath 视频文件的绝对路径。可通过该路径，自行解析视频时长。
     * @return 视频时长，单位毫秒
     */
    static long getVideoDurationMillis(long durationQuery, String videoPath) {
        // 查询到的时长无效且配置开启时，从文件元数据中读取时长。
        if (durationQuery <= 0 && CTMediaSelectorMCDConfigUtil.supportVideoLengthFromMetadata()){
            return getDurationFromMetadata(videoPath);
        }else{
            return durationQuery;
        }
    }

    /**
     * Prepends a value into a string array.
     *
     * @param value      The value to prepend.
     * @param stringArray The array.
     * @return A new array instance with the value prepended.
     */
    static String[] prependToStringArray(String value, String[] stringArray) {
        if (value == null) {
            return stringArray;
        }
        return concatStringArrays(new String[]{value}, stringArray);
    }

    /**
     * Both arrays must be non-null; the result is a new array whose length is the sum of the two,
     * with the first array's items first.
     */
    static String[] concatStringArrays(String[] stringArray1, String[] stringArray2) {
        String[] stringArray = new String[stringArray1.length + stringArray2.length];
        System.arraycopy(stringArray1, 0, stringArray, 0, stringArray1.length);
        System.arraycopy(stringArray2, 0, stringArray, stringArray1.length, stringArray2.length);
        return stringArray;
    }

    /**
     * A null set stays null rather than becoming an empty array.
     */
    static String[] setToStringArray(Set<String> set) {
        if (set == null) {
            return null;
        } else {
            return set.toArray(new String[0]);
        }
    }

    /**
     * Accepts seconds or milliseconds. Fewer than 13 digits counts as seconds, so "12345" becomes
     * 12345000, while a 13-digit value passes through unchanged. Null or non-numeric input yields
     * 0.
     */
    static long parseTimestampMillis (String dateModifiedString){
        long dateModified = 0;
        try {
            dateModified = Long.parseLong(dateModifiedString);
            // 少于13位视为秒级时间戳
            if (dateModifiedString.length() < 13){
                dateModified = dateModified * 1000;
            }
        }catch (Exception e){
            dateModified = 0;
        }

        return dateModified;
    }
}
