// Stand-in for the IM platform's upload tokens (soa2 16037 uploadTokenCreate): a signed-in agent
// gets a fresh token for the channel and media type asked, which the media uploads then carry.
package standin.services;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public final class ChatMediaServices implements Services {
    private final AtomicInteger tokens = new AtomicInteger();

    @Override
    public void register(Routes routes) {
        routes.soa2(16037, "uploadTokenCreate", this::uploadTokenCreate);
    }

    private JSONObject uploadTokenCreate(Request request) {
        if (StandIn.service(ImServices.class).caller(request) == null) {
            return Soa.failure("401", "not logged in");
        }
        JSONObject body = request.json();
        String channel = body.getString("channel");
        String type = body.getString("type");
        if (channel == null || channel.isEmpty() || type == null || type.isEmpty()) {
            return Soa.failure("400", "missing channel or type");
        }
        return Soa.ok("token", channel + "-" + type + "-" + tokens.incrementAndGet());
    }
}
