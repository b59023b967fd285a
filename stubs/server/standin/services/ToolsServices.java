// Stand-in for the travel platform's services that the tools part calls: the app-config service
// (soa2 18088 getAppConfig.json), which answers the config categories the app asks for from the
// configs published here, the privacy firewall's log service (/api/v2/upload), which logs each
// uploaded rule hit, and the monitor's block/ANR upload (soa2 11600 collectAnrMsgV2), which keeps
// each report posted.
package standin.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public class ToolsServices implements Services {
    // Kept in the system properties (JDK types only), like the server's log, so that whichever
    // Robolectric sandbox runs the server sees what a test published.
    @SuppressWarnings("unchecked")
    private final Map<String, String> configs = (Map<String, String>) System.getProperties()
            .computeIfAbsent("standin.tools.configs", key -> new ConcurrentHashMap<String, String>());
    /** The block and ANR reports the monitor uploaded (11600 collectAnrMsgV2), as the app sent them. */
    public final List<JSONObject> blockReports = new CopyOnWriteArrayList<>();

    public ToolsServices() {
        configs.clear();
    }

    /** Publishes a config category's content (JSON text) for every app that asks for it. */
    public void publishConfig(String category, String content) {
        configs.put(category, content);
    }

    @Override
    public void register(Routes routes) {
        routes.soa2(18088, "getAppConfig", this::appConfig);
        routes.path("/api/v2/upload", this::firewallLog);
        routes.soa2(11600, "collectAnrMsgV2", this::blockReport);
    }

    private Object appConfig(Request request) {
        JSONObject body = request.json();
        JSONArray asked = body == null ? null : body.getJSONArray("categoryList");
        JSONArray list = new JSONArray();
        if (asked != null) {
            for (Object category : asked) {
                String content = configs.get(String.valueOf(category));
                if (content != null) {
                    list.add(Soa.obj("configCategory", category, "configContent", content));
                }
            }
        }
        StandIn.log("app-config", String.valueOf(asked));
        return Soa.ok("configList", list);
    }

    /** The body is {"key": the report as JSON text}. */
    private Object blockReport(Request request) {
        blockReports.add(JSON.parseObject(request.json().getString("key")));
        return Soa.ok();
    }

    private Object firewallLog(Request request) {
        StandIn.log("firewall-log", String.valueOf(request.json()));
        return Soa.ok();
    }
}
