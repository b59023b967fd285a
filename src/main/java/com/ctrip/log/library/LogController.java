/*
 * Keeps each log tag's on/off switch as a boolean entry, keyed by the tag, in a private
 * SharedPreferences file, so switches survive restarts; one shared instance serves every caller.
 */
package com.ctrip.log.library;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

import java.util.Map;
import java.util.TreeSet;

/**
 * Which log tags are switched on; kept across starts.
 */
public class LogController {
    private static final LogController instance = new LogController();

    public static LogController getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // The preferences are looked up on every call, so FoundationContextHolder must already
        // hold a context before any method here runs.
        return FoundationContextHolder.getContext().getSharedPreferences("log_controller_tags", Context.MODE_PRIVATE);
    }

    /**
     * Every tag switched on or off so far, in name order.
     */
    public TreeSet<String> getTags() {
        TreeSet<String> tags = new TreeSet<>();
        // Every stored key counts, so tags switched off stay in the set.
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            tags.add(entry.getKey());
        }
        return tags;
    }

    public boolean isEnabled(String tag) {
        // A tag that was never stored reads as off.
        return prefs().getBoolean(tag, false);
    }

    public void setEnabled(String tag, boolean enabled) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs().edit().putBoolean(tag, enabled).apply();
    }
}
