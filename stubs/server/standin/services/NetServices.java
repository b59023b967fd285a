// Stand-in for the travel platform's client services: client ids (soa2 10290 createClientID),
// device profiles (10290 uploadDeviceProfile), mobile config (12538 getMobileConfigs) and A/B
// test versions (11127 getABTestModels). Keeps the issued ids, the uploaded profiles, the config
// entries and the experiments; a client's experiment version follows from its id.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import standin.Reply;
import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public class NetServices implements Services {
    private final AtomicLong clientSeq = new AtomicLong(12001000000000000L);
    /** Issued client ids with the device they were issued to. */
    public final Map<String, JSONObject> clients = new ConcurrentHashMap<>();
    /** The last profile each client uploaded. */
    public final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** Mobile config entries by category. */
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    /** Experiments by code, with their versions. */
    public final Map<String, List<String>> experiments = new ConcurrentHashMap<>();

    @Override
    public void register(Routes routes) {
        routes.soa2(10290, "createClientID", this::createClientId);
        routes.soa2(10290, "uploadDeviceProfile", this::uploadDeviceProfile);
        routes.soa2(12538, "getMobileConfigs", this::mobileConfigs);
        routes.soa2(11127, "getABTestModels", this::abTestModels);
    }

    public void addExperiment(String expCode, String... versions) {
        experiments.put(expCode, Arrays.asList(versions));
    }

    private Object createClientId(Request request) {
        JSONObject body = request.json();
        String appId = body.getString("appId");
        if (appId == null || appId.isEmpty()) {
            return Reply.error(400, "appId missing");
        }
        String clientId = String.format("%020d", clientSeq.incrementAndGet());
        clients.put(clientId, body);
        StandIn.log("clientId", appId + " " + clientId);
        return Soa.ok("clientId", clientId);
    }

    private Object uploadDeviceProfile(Request request) {
        JSONObject body = request.json();
        String clientId = body.getString("clientId");
        if (clientId == null || !clients.containsKey(clientId)) {
            return Soa.failure("404", "unknown client id");
        }
        profiles.put(clientId, body);
        return Soa.ok();
    }

    private Object mobileConfigs(Request request) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            list.add(Soa.obj("configCategory", entry.getKey(), "configContent", entry.getValue()));
        }
        return Soa.ok("configList", list);
    }

    private Object abTestModels(Request request) {
        String clientId = request.json().getString("clientId");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<String>> experiment : experiments.entrySet()) {
            List<String> versions = experiment.getValue();
            String version = versions.get(Math.floorMod((clientId + experiment.getKey()).hashCode(), versions.size()));
            list.add(Soa.obj("expCode", experiment.getKey(), "expVersion", version, "expDefaultVersion", versions.get(0),
                    "state", true, "expResult", experiment.getKey() + ":" + version));
        }
        return Soa.ok("resultList", list);
    }
}
