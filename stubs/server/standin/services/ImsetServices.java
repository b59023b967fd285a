// Stand-in for the IM platform's services behind the agent's settings and the chat's report
// button: 18837 ImUploadImage keeps an uploaded avatar (Base64 FileBytes) and answers the URL that
// serves it back; 16037 reportCustomer keeps (flag 1) or withdraws (flag 0) the caller's report on
// a customer of a group conversation, and getReportInformation answers it (flag 1 and the reason
// while it is kept).
package standin.services;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public final class ImsetServices implements Services {
    /** Reports kept: "reporter gid customerUid" to the reason. */
    private final Map<String, String> reports = new LinkedHashMap<>();

    @Override
    public void register(Routes routes) {
        routes.soa2(18837, "ImUploadImage", this::uploadImage);
        routes.soa2(16037, "reportCustomer", this::reportCustomer);
        routes.soa2(16037, "getReportInformation", this::reportInformation);
    }

    private static ImServices im() {
        return StandIn.service(ImServices.class);
    }

    private JSONObject uploadImage(Request request) {
        if (im().caller(request) == null) {
            return Soa.failure("401", "not logged in");
        }
        String fileBytes = request.json().getString("FileBytes");
        if (fileBytes == null || fileBytes.isEmpty()) {
            return Soa.failure("400", "no image");
        }
        String path = StandIn.store(Base64.getDecoder().decode(fileBytes));
        return Soa.ok("url", "https://" + request.host() + path);
    }

    private synchronized JSONObject reportCustomer(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("401", "not logged in");
        }
        JSONObject body = request.json();
        String key = uid + " " + body.getString("gid") + " " + body.getString("customerUid");
        if ("1".equals(body.getString("flag"))) {
            reports.put(key, body.getString("reason"));
        } else {
            reports.remove(key);
        }
        return Soa.ok();
    }

    private JSONObject reportInformation(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("401", "not logged in");
        }
        JSONObject body = request.json();
        String reason = report(uid, body.getString("gid"), body.getString("customerUid"));
        return Soa.ok("customeruid", body.getString("customerUid"), "gid", body.getString("gid"),
                "sessionId", body.getString("sessionId"), "serviceType", body.getString("serviceType"),
                "agentUid", uid, "flag", reason == null ? 0 : 1, "reason", reason);
    }

    /** The reason the agent gave for reporting the customer in the group, or null. */
    public synchronized String report(String uid, String gid, String customerUid) {
        return reports.get(uid + " " + gid + " " + customerUid);
    }
}
