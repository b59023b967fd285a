package monitor;

import android.os.Process;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Reports each time the conversation list is created, with the time since the process started,
 * as a developer trace.
 */
public class ConversationListMonitor {
    private static final ConversationListMonitor INSTANCE = new ConversationListMonitor();

    public static ConversationListMonitor getInstance() {
        return INSTANCE;
    }

    public void onListCreated() {
        Map<String, Object> data = new HashMap<>();
        data.put("costMs", SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
        UBTLogUtil.logDevTrace("o_implus_conversation_list_created", data);
    }
}
