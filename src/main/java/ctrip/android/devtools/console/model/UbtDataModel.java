package ctrip.android.devtools.console.model;

import java.util.Map;

/**
 * One UBT report as the console lists it: its topic (m_pv, m_trace, ...), key, data and time.
 */
public class UbtDataModel {
    public String type;
    public String ubtKey;
    public Map<String, ?> ubtData;
    public long time;

    public UbtDataModel(String type, String ubtKey, Map<String, ?> ubtData, long time) {
        this.type = type;
        this.ubtKey = ubtKey;
        this.ubtData = ubtData;
        this.time = time;
    }
}
