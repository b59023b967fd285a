// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): a plugin that
// reports issues to the engine's listener once started.
package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

public abstract class Plugin {
    private PluginListener listener;
    private boolean started;

    public void init(Application application, PluginListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isPluginStarted() {
        return started;
    }

    public abstract String getTag();

    /** An issue keeps the tag its tracer gave it; one without takes the plugin's. */
    public void onDetectIssue(Issue issue) {
        if (issue.getTag() == null) {
            issue.setTag(getTag());
        }
        if (started && listener != null) {
            listener.onReportIssue(issue);
        }
    }
}
