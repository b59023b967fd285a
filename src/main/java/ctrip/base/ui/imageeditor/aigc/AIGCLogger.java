/*
 * Sends AIGC read and write metrics through ImageEditorLogApiProvider with a value of 0, passing
 * the comment text under "userComment".
 */
package ctrip.base.ui.imageeditor.aigc;

import android.text.TextUtils;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;

import java.util.HashMap;
import java.util.Map;

class AIGCLogger {
    /**
     *
     * @param objectValue 变量值
     */
    static void logReadMetric(final String objectValue) {
        // Empty or null comments send no read metric.
        if (!TextUtils.isEmpty(objectValue)) {
            Map<String, String> map = new HashMap<>();
            map.put("userComment", objectValue);
            ImageEditorLogApiProvider.logMetric("o_bbz_aigc_read", 0, map);
        }
    }

    static void logWriteMetric(final String objectValue) {
        // The write metric is sent without an emptiness check.
        Map<String, String> map = new HashMap<>();
        map.put("userComment", objectValue);
        ImageEditorLogApiProvider.logMetric("o_bbz_aigc_write", 0, map);
    }
}
