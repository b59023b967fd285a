// Stand-in for the travel platform's client services: client ids (soa2 10290 createClientID),
// device profiles (10290 uploadDeviceProfile), mobile config (12538 getMobileConfigs), A/B test
// versions (11127 getABTestModels) and the SOTP gateway's HTTP tunnel (SOTP services 95000000 and
// 95000001), which answers the carried HTTP request as this server would, and the file service
// (/file/v2/api/upload, the bytes kept and served back). Keeps the issued ids,
// the uploaded profiles, the config entries and the experiments; a client's experiment version
// follows from its id.
package standin.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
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
        routes.sotp("95000000", this::httpTunnel);
        routes.sotp("95000001", this::httpTunnelV2);
        routes.path("/file/v2/api/upload", this::uploadFile);
    }

    /** The file service: keeps the bytes and answers where they can be fetched. */
    private Object uploadFile(Request request) {
        if (request.body().length == 0) {
            return Reply.error(400, "empty file");
        }
        String channel = request.query("channel");
        if (channel == null || channel.isEmpty()) {
            return Reply.error(400, "channel missing");
        }
        String filename = request.query("filename");
        String path = StandIn.store(request.body(), filename != null && filename.contains(".")
                ? filename.substring(filename.lastIndexOf('.')) : MediaServices.extension(request.header("Content-Type"), request.body()));
        String name = filename != null ? filename : path.substring(path.lastIndexOf('/') + 1);
        StandIn.log("upload", channel + " " + name + " " + request.body().length);
        return Soa.obj("url", "https://" + request.host() + path, "file_name", name);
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

    /** The SOTP gateway's HTTP tunnel: body holds the JSON of headers, cookies, url, method and body. */
    private Object httpTunnel(Request request) throws Exception {
        JSONObject inner = JSON.parseObject(request.json().getString("body"));
        String body = inner.getString("body");
        Reply reply = forward(inner, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
        JSONObject answer = answerMeta(inner, reply);
        answer.put("body", new String(reply.body(), StandardCharsets.UTF_8));
        return Soa.obj("body", answer.toJSONString());
    }

    /** The tunnel in its protocol-buffer form: metaData holds the JSON, bodyData the raw body. */
    private Object httpTunnelV2(Request request) throws Exception {
        JSONObject inner = JSON.parseObject(request.json().getString("metaData"));
        String bodyData = request.json().getString("bodyData");
        Reply reply = forward(inner, bodyData == null ? new byte[0] : Base64.getDecoder().decode(bodyData));
        return Soa.obj("metaData", answerMeta(inner, reply).toJSONString(),
                "bodyData", Base64.getEncoder().encodeToString(reply.body()));
    }

    private static Reply forward(JSONObject inner, byte[] body) throws Exception {
        Map<String, String> headers = new java.util.HashMap<>();
        String headerText = inner.getString("headers");
        if (headerText != null && headerText.startsWith("{")) {
            for (Map.Entry<String, Object> header : JSON.parseObject(headerText).entrySet()) {
                headers.put(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        if (inner.getString("cookies") != null) {
            headers.put("Cookie", inner.getString("cookies"));
        }
        String method = inner.getString("method") == null ? "POST" : inner.getString("method");
        return StandIn.forward(method, inner.getString("url"), headers, body);
    }

    private static JSONObject answerMeta(JSONObject inner, Reply reply) {
        JSONObject headers = new JSONObject(true);
        headers.put("Status", String.valueOf(reply.status()));
        String cookies = "";
        for (Map.Entry<String, String> header : reply.headers().entrySet()) {
            if (header.getKey().equalsIgnoreCase("Set-Cookie")) {
                cookies = header.getValue().split("\n")[0];
            } else {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return Soa.obj("headers", headers.toJSONString(), "cookies", cookies, "url", inner.getString("url"));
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
