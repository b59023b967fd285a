/*
 * Saves recent scan records as one serialized ScanHistory file on external storage through a
 * lazily created singleton. Each operation reads the whole history, changes it and writes it back,
 * with no copy kept in memory between calls. Entries are kept newest first and capped at 25. Every
 * file access throws IOException when external storage is not mounted.
 */
package ctrip.android.qrcode.util;

import android.os.Environment;

import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QRScanHistoryHelper {
    private static final String TAG = "ctrip.android.qrcode.util.QRScanHistoryHelper";
    private static final int SCAN_HISTORY_LIMIT = 25;
    private static QRScanHistoryHelper instance;

    private QRScanHistoryHelper() {
    }

    /**
     * Creates the folder and an empty history file when they are missing, and returns the file's
     * absolute path.
     */
    private String getCachePath() throws IOException {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String dir = FileUtil.getExternalDirPath() + "/QRCodeTriC/QRHis";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(dir + "/QRHis.serl");
            if (!file.exists()) {
                file.createNewFile();
            }
            return file.getAbsolutePath();
        } else {
            throw new IOException();
        }
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized QRScanHistoryHelper getInstance() {
        if (instance == null) {
            instance = new QRScanHistoryHelper();
        }
        return instance;
    }

    public void clearQRScanInfo() throws IOException {
        // A null history means there is nothing stored, and the file is left as it is.
        ScanHistory history = getQRScanHistory();
        if (history != null) {
            history.list.clear();
            Utils.serialize(history, getCachePath());
        }
    }

    public ScanHistory getQRScanHistory() throws IOException {
        return (ScanHistory) Utils.deserialize(getCachePath());
    }

    public void removeQRScanInfo(ScanInfo info) throws IOException {
        ScanHistory history = getQRScanHistory();
        if (history != null) {
            // List removal uses ScanInfo.equals, so it matches by id, and the file is rewritten
            // only when something was removed.
            if (history.list.remove(info)) {
                Utils.serialize(history, getCachePath());
            }
        }
    }

    public void saveQRScanInfo(ScanInfo info) throws IOException {
        ScanHistory history = getQRScanHistory();
        if (history == null) {
            history = new ScanHistory();
        }
        List<ScanInfo> infos = history.list;
        // The newest entry goes to index 0. With 25 stored entries the list grows to 26, and the
        // loop removes index 25, the oldest, leaving 25.
        infos.add(0, info);

        for (int i = SCAN_HISTORY_LIMIT; i < infos.size(); i++) {
            infos.remove(i);
        }

        Utils.serialize(history, getCachePath());
    }

    /**
     * Sets the title on every entry whose qrCode is a prefix of Url and whose title differs, then
     * writes once if anything changed. An IOException is ignored, so the method fails silently.
     */
    public void setUrlTitle(String Url, String title) {
        try {
            ScanHistory history = getQRScanHistory();
            if (history == null) {
                return;
            }
            boolean set = false;
            Iterator<ScanInfo> iterator = history.list.iterator();
            while (iterator.hasNext()) {
                ScanInfo scanInfo = iterator.next();
                if (Url.startsWith(scanInfo.qrCode) && !title.equals(scanInfo.tile)) {
                    scanInfo.tile = title;
                    set = true;
                }
            }
            if (set) {
                Utils.serialize(history, getCachePath());
            }
        } catch (IOException e) {
        }
    }

    public void removeQRScanInfo(List<ScanInfo> infos) throws IOException {
        ScanHistory history = getQRScanHistory();
        if (history != null) {
            // removeAll also matches by id through ScanInfo.equals.
            if (history.list.removeAll(infos)) {
                Utils.serialize(history, getCachePath());
            }
        }
    }

    /**
     * Equality is by id alone, and an entry with a null id equals nothing, so it can never be
     * removed through remove or removeAll.
     */
    public static class ScanInfo implements Serializable {
        /**
         * Must stay unchanged, or history files written earlier fail to deserialize.
         */
        private static final long serialVersionUID = 1973710693900817773L;
        public String id;
        public String qrCode;
        public long datetime;
        public int type;
        public String tile;
        private String des;

        @Override
        public boolean equals(Object b) {
            if (b == null) return false;
            if (b instanceof ScanInfo) {
                if (id == null) return false;
                return id.equals(((ScanInfo) b).id);
            }
            return false;
        }

        @Override
        public String toString() {
            return "id:" + id + "--->qrCode:" + qrCode;
        }
    }

    public static class ScanHistory implements Serializable {
        private static final long serialVersionUID = 4322907389532855141L;
        /**
         * Starts with room for 40 entries, above the cap of 25 that saveQRScanInfo keeps.
         */
        public List<ScanInfo> list = new ArrayList<ScanInfo>(SCAN_HISTORY_LIMIT + 15);
    }
}
