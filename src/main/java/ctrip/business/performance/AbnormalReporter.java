package ctrip.business.performance;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an abnormal state of the app (an ANR, ...) as one metric tagged with its type.
 */
public class AbnormalReporter {

    public static void report(String type, double value, Map<String, Object> info) {
        Map<String, Object> tags = new HashMap<>(info);
        tags.put("abnormalType", type);
        UBTLogUtil.logMetric("o_app_abnormal", value, tags);
    }
}
