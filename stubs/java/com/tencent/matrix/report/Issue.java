// Stand-in for Tencent Matrix (the APM trace engine, not served by Maven Central): one issue a plugin
// found: its tag (the plugin's) and its content.
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {
    private String tag;
    private final JSONObject content;

    public Issue(JSONObject content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "tag[" + tag + "] content[" + content + "]";
    }
}
