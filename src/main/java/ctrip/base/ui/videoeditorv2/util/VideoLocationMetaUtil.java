/*
 * Reads a video's location metadata with MediaMetadataRetriever and parses it into a {longitude,
 * latitude} pair, returning null when the tag is absent, malformed or unreadable.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * 视频 GPS 信息工具类
 */
public class VideoLocationMetaUtil {
    /**
     * 字符串转经纬度
     *
     * @param gpsStr 经纬度信息
     * @return 经纬度
     */
    private static double[] conver(String gpsStr) {
        if (!TextUtils.isEmpty(gpsStr)) {
            // Every slash is removed, so "+37.5090-122.3450/" becomes "+37.5090-122.3450".
            String temp = gpsStr.replace("/", "");

            char[] chars = temp.toCharArray();

            String latitudeStr = null;
            String longitudeStr = null;
            for (int i = 0; i < chars.length; i++) {
                // Requiring i > 0 skips the leading sign of the latitude; the first later sign
                // starts the longitude, splitting the example at "-122.3450".
                if ((chars[i] == '+' || chars[i] == '-') && i > 0) {
                    // 经纬度
                    latitudeStr = temp.substring(0, i);
                    longitudeStr = temp.substring(i, chars.length);
                    break;
                }
            }
            if (null == latitudeStr || null == longitudeStr) {
                return null;
            }
            // Longitude comes first in the result, e.g. {-122.345, 37.509}; text that parseDouble
            // rejects throws, and getVideoLocation turns that into null.
            return new double[]{Double.parseDouble(longitudeStr), Double.parseDouble(latitudeStr)};
        }
        return null;
    }

    /**
     * 获取视频 GPS 信息，通过 MediaMetadataRetriever 获取
     *
     * @param videoPath 视频路径
     * @return 经纬度
     */
    public static double[] getVideoLocation(String videoPath) {
        try {
            MediaMetadataRetriever mMRetriever = new MediaMetadataRetriever();
            try {
                mMRetriever.setDataSource(videoPath);
                String gpsStr = mMRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                return conver(gpsStr);
            } finally {
                // The retriever is released whether extraction succeeds or throws.
                mMRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
