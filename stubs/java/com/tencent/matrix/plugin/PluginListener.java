// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): what a plugin reports to.
package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

public interface PluginListener {
    void onStart(Plugin plugin);

    void onReportIssue(Issue issue);
}
