// Stand-in for the travel platform's foundation library: offers a request to the registered
// handlers, highest priority first, until one takes it.
package ctrip.foundation.crouter.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CTRouterHandlerCenter {
    private final List<Map.Entry<CtripUriHandler, Integer>> handlers = new ArrayList<>();

    public CTRouterHandlerCenter(CTUrlHandlerConfig config) {
        if (config != null && config.getHandlers() != null) {
            handlers.addAll(config.getHandlers().entrySet());
            handlers.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
        }
    }

    public boolean process(CTUriRequest request) {
        for (Map.Entry<CtripUriHandler, Integer> entry : handlers) {
            if (entry.getKey().handle(request)) {
                return true;
            }
        }
        return false;
    }
}
