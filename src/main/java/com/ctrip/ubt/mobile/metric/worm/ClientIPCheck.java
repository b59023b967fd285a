/*
 * Keeps a file in the app's files directory listing recent client IPs with their timestamps. When
 * a non-empty IP differs from the last one passed in, it reads the file's last 100 lines and drops
 * records with bad timestamps or older than three hours. It then adds the new IP with the current
 * time, gives the list to the business manager and writes the list back to the file. Any failure
 * is logged and swallowed.
 */
package com.ctrip.ubt.mobile.metric.worm;

import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.UBTBusinessManager;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.UBTFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientIPCheck {
    /**
     * Only this many lines from the end of the file are considered.
     */
    private static final int IP_COUNT_LIMIT = 100;
    /**
     * Three hours in milliseconds (10,800,000).
     */
    private static final long IP_CHECK_TIME_LIMIT = 1000 * 60 * 60 * 3;
    private static final String tag = "UBTMobileAgent-ClientIPCheck";
    private static final String CLIENTIPFILENAME = "clientip_file_ubt";
    /**
     * Last IP seen, kept in memory only; it starts empty, so the first non-empty IP after the
     * process starts is always processed.
     */
    private String currentIp = "";

    /**
     * Holder idiom: the instance is created when getInstance is first called.
     */
    private static class ClientIPCheckHolder {
        private static ClientIPCheck INSTANCE = new ClientIPCheck();
    }

    public static ClientIPCheck getInstance() {
        return ClientIPCheckHolder.INSTANCE;
    }

    public void saveClientIP(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        // Repeating the last IP does nothing, and the file is not read.
        if (currentIp.equals(ip)) {
            return;
        }
        try {
            // Updated before the file work, so the same IP is skipped next time even if this
            // attempt throws.
            currentIp = ip;
            long ts = System.currentTimeMillis();
            ClientIPModel model = new ClientIPModel(currentIp, ts);
            List<ClientIPModel> list = new ArrayList<ClientIPModel>();
            //读取
            String[] ips = UBTFileUtil.readFile(getClientIpSaveFilePath()).split("\n");
            if (ips != null && ips.length > 0) {
                //最多最近的100条
                int position = 0;
                if (ips.length > IP_COUNT_LIMIT) {
                    position = ips.length - IP_COUNT_LIMIT;
                }
                for (int i = position; i < ips.length; i++) {
                    if (TextUtils.isEmpty(ips[i])) {
                        continue;
                    }
                    String[] records = ips[i].split(",");
                    if (records != null && records.length >= 2) {
                        long time = 0;
                        try {
                            time = Long.parseLong(records[1]);
                        } catch (Exception e) {
                            time = 0;
                            e.printStackTrace();
                        }
                        //进行时间范围过滤、大于三个小时的无效数据不进管理器
                        if (time <= 0 || ts - time > IP_CHECK_TIME_LIMIT) {
                            continue;
                        }
                        ClientIPModel m = new ClientIPModel(records[0], time);
                        list.add(m);
                    }
                }
            }
            // The new record goes after the kept ones, so it is always in the list passed on and
            // written.
            list.add(model);
            //写入 
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    sb.append(list.get(i).toString()).append("\n");
                }
            }
            // The manager is told before the write, with the list that includes the new IP.
            UBTBusinessManager.getInstance().triggerClientIPChangeAction(list);
            UBTFileUtil.writeToFile(sb.toString(), getClientIpSaveFilePath(), false);
        } catch (Exception e) {
            LogCatUtil.d(tag, "saveClientIP exception..");
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when no context is available yet.
     */
    private String getClientIpSaveFilePath() {
        Context context = DispatcherContext.getInstance().getContext();
        if (context != null) {
            return context.getFilesDir().getAbsolutePath() + File.separator + CLIENTIPFILENAME;
        }
        return "";
    }

}
