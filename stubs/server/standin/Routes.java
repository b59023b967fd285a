// Stand-in for the travel platform's HTTP services: the routing table of the local stand-in server.
// soa2 gateway operations, TDS .ashx handlers with their "fun" codes, and plain paths.
package standin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Routes {
    static final class Match {
        final Handler handler;
        final List<String> segments;

        Match(Handler handler, List<String> segments) {
            this.handler = handler;
            this.segments = segments;
        }
    }

    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();

    /**
     * A soa2 gateway operation: answers /restapi/soa2/{code}/{op} and /restapi/soa2/{code}/json/{op},
     * with or without a ".json" ending, on every host.
     */
    public void soa2(int code, String op, Handler handler) {
        put("soa2:" + code + ":" + op.toLowerCase(), handler);
    }

    /**
     * A TDS handler, e.g. ashx("HandlerCash.ashx", "f_001", h): answers any path ending in that file
     * whose "fun" value (query, form or JSON body) is fun; a null fun answers every fun code.
     */
    public void ashx(String file, String fun, Handler handler) {
        put("ashx:" + file.toLowerCase() + ":" + (fun == null ? "*" : fun), handler);
    }

    /** A SOTP service by its code, e.g. sotp("95009101", h): the SOTP stand-in posts the request bean as JSON to /sotp/{code}. */
    public void sotp(String serviceCode, Handler handler) {
        path("/sotp/" + serviceCode, handler);
    }

    /** A plain path on every host; a path ending in "/*" answers everything below it. */
    public void path(String path, Handler handler) {
        if (path.endsWith("/*")) {
            prefixes.put(path.substring(0, path.length() - 1), handler);
        } else {
            put("path:" + path, handler);
        }
    }

    /** Two services of the same route: the later one answers, and the log says so. */
    private void put(String key, Handler handler) {
        if (exact.put(key, handler) != null) {
            StandIn.log("duplicate-route", key);
            System.err.println("stand-in server: two services registered " + key);
        }
    }

    Match find(String path, String fun) {
        Handler handler = exact.get("path:" + path);
        if (handler != null) {
            return new Match(handler, Collections.emptyList());
        }
        if (path.startsWith("/restapi/soa2/")) {
            String[] parts = path.substring("/restapi/soa2/".length()).split("/");
            if (parts.length >= 2) {
                String op = parts[parts.length - 1];
                if (op.endsWith(".json")) {
                    op = op.substring(0, op.length() - 5);
                }
                handler = exact.get("soa2:" + parts[0] + ":" + op.toLowerCase());
                if (handler != null) {
                    return new Match(handler, Arrays.asList(parts[0], op));
                }
            }
        }
        if (path.toLowerCase().endsWith(".ashx")) {
            String file = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            handler = exact.get("ashx:" + file + ":" + fun);
            if (handler == null) {
                handler = exact.get("ashx:" + file + ":*");
            }
            if (handler != null) {
                return new Match(handler, Arrays.asList(file, String.valueOf(fun)));
            }
        }
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            String rest = path.substring(best.length());
            return new Match(prefixes.get(best), rest.isEmpty() ? Collections.emptyList() : Arrays.asList(rest.split("/")));
        }
        return null;
    }
}
