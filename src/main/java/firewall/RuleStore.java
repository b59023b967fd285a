package firewall;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.infosec.firewall.v2.sdk.domain.TickCount;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The privacy rules in force, by "class:method" signature, and the counters of frequency rules.
 */
public class RuleStore {
    public static final Map<String, List<JSONObject>> rules = new ConcurrentHashMap<>();
    public static final Map<String, TickCount> tickCounts = new ConcurrentHashMap<>();
}
