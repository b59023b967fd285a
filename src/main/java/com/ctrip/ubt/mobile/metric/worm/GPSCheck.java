/*
 * Records the device's GPS position to a file at most once every five hours, on the thread pool.
 * check() reads the stored points and reports false as soon as any two are at least 3000 m apart,
 * remembering the largest distance it has seen. The save time is kept in memory and compared with
 * a value read from settings. When the file already has ten or more lines, the oldest line is
 * dropped before the new point is added.
 */
package com.ctrip.ubt.mobile.metric.worm;

import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.service.ConfigService;
import com.ctrip.ubt.mobile.util.UBTFileUtil;
import com.ctrip.ubt.mobile.util.UBTThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GPSCheck {
    private static final String tag = "UBTMobileAgent-GPSCheck";
    private static final String GPSFILENAME = "gps_file_ubt";
    private static final String GPSTS_KEY = "gps_ts";
    /**
     * Kept only in memory; each save run takes the later of it and the value in settings under GPSTS_KEY.
     */
    private static long lastTs = 0;
    /**
     * Five hours in milliseconds (18,000,000).
     */
    private static final long interval = 1000 * 60 * 60 * 5;
    /**
     * Distance threshold in meters for check().
     */
    private static final double configDistance = 3000;
    /**
     * Largest pairwise distance check() has seen; it is never reset, so it only grows across
     * calls.
     */
    private double maxDistance = 0;

    private static class GPSCheckHolder {
        private static GPSCheck INSTANCE = new GPSCheck();
    }

    public static GPSCheck getInstance() {
        return GPSCheckHolder.INSTANCE;
    }

    public void saveGPS(final String sLon, final String sLat) {
        // Empty coordinates or no context skip everything, and no task is queued.
        if (TextUtils.isEmpty(sLon) || TextUtils.isEmpty(sLat) || DispatcherContext.getInstance().getContext() == null) {
            return;
        }

        // The file and settings work runs off the calling thread.
        UBTThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取上一次记录的时间戳
                    lastTs = Math.max(lastTs, ConfigService.getSettingsLongValue(DispatcherContext.getInstance().getContext(), GPSTS_KEY, 0));
                    //获取当前时间戳
                    long ts = System.currentTimeMillis();
                    //大于5个小时更新一次
                    if (ts - lastTs <= interval) {
                        // Example: a save 4 hours after the last one is skipped; one 5 hours and 1
                        // ms later goes ahead.
                        return;
                    }
                    double lon = 0;
                    double lat = 0;
                    try {
                        // If a value does not parse, that coordinate stays 0 and the point is
                        // still saved.
                        lon = Double.valueOf(sLon);
                        lat = Double.valueOf(sLat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GPSModel model = new GPSModel(lon, lat, ts);
                    //读取
                    String[] gpss = UBTFileUtil.readFile(getGPSSaveFilePath()).split("\n");
                    if (gpss != null && gpss.length >= 10) {
                        StringBuilder sb = new StringBuilder();
                        //丢掉第一个
                        for (int i = 1; i < gpss.length; i++) {
                            if (TextUtils.isEmpty(gpss[i])) {
                                continue;
                            }
                            sb.append(gpss[i]).append("\n");
                        }
                        sb.append(model.toString());
                        //写入文件
                        UBTFileUtil.writeToFile(sb.toString(), getGPSSaveFilePath(), false);
                    } else {
                        //写入模型
                        UBTFileUtil.writeToFile(model.toString(), getGPSSaveFilePath(), true);
                    }
                    // Set only after the write succeeds, so a failed attempt can be retried on the
                    // next call.
                    lastTs = ts;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //true 正常（即使出现异常也是正常） false 两点距离超过阈值
    public boolean check() {
        try {
            //读取
            String[] gpss = UBTFileUtil.readFile(getGPSSaveFilePath()).split("\n");
            // Lines with no comma, or with fewer than three fields, are skipped; a field that
            // fails to parse throws, and the method falls through to true.
            if (gpss != null && gpss.length >= 1) {
                List<GPSModel> list = new ArrayList<GPSModel>();
                for (int i = 0; i < gpss.length; i++) {
                    if (TextUtils.isEmpty(gpss[i]) || !gpss[i].contains(",")) {
                        continue;
                    }
                    String[] models = gpss[i].split(",");
                    if (models != null && models.length >= 3) {
                        GPSModel gpsModel = new GPSModel(Double.valueOf(models[0]), Double.valueOf(models[1]), Long.valueOf(models[2]));
                        list.add(gpsModel);
                    }
                }
                // Fewer than two valid points cannot be compared, so the result is true.
                if (list.size() < 2) {
                    return true;
                }
                //距离判断
                for (int i = 0; i < list.size(); i++) {
                    // Compares each pair once and returns at the first pair at or above the
                    // threshold, so pairs after it are not counted in maxDistance.
                    for (int j = i + 1; j < list.size(); j++) {
                        double distance = list.get(i).getDistance(list.get(j));
                        if (distance > maxDistance) {
                            maxDistance = distance;
                        }
                        if (distance >= configDistance) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Gives the largest distance recorded by check() so far, in meters.
     */
    public double getMaxDistance() {
        return maxDistance;
    }

    private String getGPSSaveFilePath() {
        Context context = DispatcherContext.getInstance().getContext();
        if (context != null) {
            return context.getFilesDir().getAbsolutePath() + File.separator + GPSFILENAME;
        }
        return "";
    }
}
