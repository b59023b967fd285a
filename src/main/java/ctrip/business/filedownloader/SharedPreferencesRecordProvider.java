/*
 * Stores download progress records as JSON strings in the "download.info" shared preferences, one
 * entry per call key, so interrupted downloads can resume. Every public method holds one
 * class-wide lock and reopens the preferences from FileDownloader's context before using them.
 * Writes use commit, which stores the change before returning. Records that fail to parse are
 * deleted when read and never returned, and the three range arrays are kept as encoded strings
 * inside each JSON object.
 */
package ctrip.business.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录类
 */
final class SharedPreferencesRecordProvider implements DownloadRecordProvider {
    /**
     * Static, so every instance in the process shares one lock; it does not coordinate with other
     * processes.
     */
    private static final Object lock = new Object();
    private SharedPreferences preferences;

    SharedPreferencesRecordProvider(Context context) {
        // MODE_MULTI_PROCESS asks Android to reload the file if another process has changed it.
        preferences = context.getSharedPreferences("download.info", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Serializes every snapshot field. The range arrays go through Utils.encodeJsonFromLongArray
     * and are stored as string values, which fromJson decodes back with decodeLongArrayFromJson.
     */
    private static String toJson(CallSnapshot snapshot) throws JSONException {
        Precondition.checkNotNull(snapshot);
        JSONObject object = new JSONObject();
        object.put("key", snapshot.getKey());
        object.put("url", snapshot.getUrl());
        object.put("type", snapshot.getType());
        object.put("tag", snapshot.getTag());
        String encodeEnds = Utils.encodeJsonFromLongArray(snapshot.getRangeEnds());
        String encodeStarts = Utils.encodeJsonFromLongArray(snapshot.getRangeStarts());
        String encodeLocals = Utils.encodeJsonFromLongArray(snapshot.getRangeLocals());
        object.put("range_end", encodeEnds);
        object.put("range_start", encodeStarts);
        object.put("range_local", encodeLocals);
        object.put("remote_size", snapshot.getRemoteSize());
        object.put("file_path", snapshot.getFilePath());
        return object.toString();
    }

    /**
     * Returns null if the JSON is malformed or any field is missing; callers treat null as a
     * corrupt record and remove it.
     */
    private static CallSnapshot fromJson(String record) {
        try {
            JSONObject object = new JSONObject(record);
            String key = object.getString("key");
            String url = object.getString("url");
            String type = object.getString("type");
            String tag = object.getString("tag");
            String encodeEnds = object.getString("range_end");
            String encodeStarts = object.getString("range_start");
            String encodeLocals = object.getString("range_local");
            long[] rangeEnds = Utils.decodeLongArrayFromJson(encodeEnds);
            long[] rangeStarts = Utils.decodeLongArrayFromJson(encodeStarts);
            long[] rangeLocals = Utils.decodeLongArrayFromJson(encodeLocals);
            String filePath = object.getString("file_path");
            long remoteSize = object.getLong("remote_size");
            // The constructor takes starts before ends, which is the reverse of the order in which
            // they are read above.
            return new CallSnapshot(key, type, url, rangeStarts, rangeEnds, rangeLocals, filePath, remoteSize, tag);
        } catch (JSONException e) {
            return null;
        }
    }

    @Nullable
    @Override
    public CallSnapshot getCallByKey(String key) {
        // A corrupt record is removed and null is returned, just as for an absent key. removeCall
        // takes the same lock again, which Java allows because monitors are reentrant.
        synchronized (lock) {
            Precondition.checkNotNull(key);
            preferences = FileDownloader.getContext().getSharedPreferences("download.info", Context.MODE_MULTI_PROCESS);
            String record = preferences.getString(key, null);
            if (record != null) {
                CallSnapshot snapshot = fromJson(record);
                if (snapshot != null) {
                    return snapshot;
                } else {
                    removeCall(key);
                }
            }
        }
        return null;
    }

    @Override
    public List<CallSnapshot> getCallByType(String type) {
        synchronized (lock) {
            Precondition.checkNotNull(type);
            preferences = FileDownloader.getContext().getSharedPreferences("download.info", Context.MODE_MULTI_PROCESS);
            // Scans every stored entry and builds a new list on each call, so callers such as
            // DownloadCall.execute can remove items from it.
            Map<String, ?> map = preferences.getAll();
            List<CallSnapshot> list = new ArrayList<>();
            for (String key : map.keySet()) {
                String record = preferences.getString(key, null);
                if (record != null) {
                    CallSnapshot snapshot = fromJson(record);
                    if (snapshot == null) {
                        // Corrupt entries are deleted as they are found and left out of the
                        // result.
                        removeCall(key);
                    } else if (type.equals(snapshot.getType())) {
                        list.add(snapshot);
                    }
                }
            }
            return list;
        }
    }

    @Override
    public void removeCall(String key) {
        synchronized (lock) {
            preferences = FileDownloader.getContext().getSharedPreferences("download.info", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            // commit writes before returning; removing a key that is not present changes nothing.
            editor.remove(key);
            editor.commit();
        }
    }

    @Override
    public void saveCall(CallSnapshot snapshot) {
        synchronized (lock) {
            preferences = FileDownloader.getContext().getSharedPreferences("download.info", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            try {
                String record = toJson(snapshot);
                // Keyed by the snapshot's key, replacing any earlier record. If serialization
                // fails nothing is put, but commit still runs.
                editor.putString(snapshot.getKey(), record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
