// Stand-in for the travel platform's app-upgrade service: the soa2 operation getChannelPackage
// (service 12538) answers the newest published package above the version the app reports, for
// its environment and channel; the packages themselves are served under /standin/upgrade/ with
// HEAD and byte ranges, as the app's file downloader asks for them.
package standin.services;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Reply;
import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public class UpgradeServices implements Services {
    private static final String PATH = "/standin/upgrade/";

    /** One published package; a null environment or channel matches every one. */
    public static final class Published {
        public final long versionCode;
        public final String versionName;
        public final String title;
        public final String content;
        public final boolean force;
        public final String environment;
        public final String channelId;
        final byte[] apk;

        Published(long versionCode, String versionName, String title, String content, boolean force,
                  String environment, String channelId, byte[] apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.title = title;
            this.content = content;
            this.force = force;
            this.environment = environment;
            this.channelId = channelId;
            this.apk = apk;
        }
    }

    private final List<Published> packages = new CopyOnWriteArrayList<>();

    /** Publishes a package for every environment and channel. */
    public Published publish(long versionCode, String versionName, String title, String content, boolean force, byte[] apk) {
        Published published = new Published(versionCode, versionName, title, content, force, null, null, apk);
        packages.add(published);
        return published;
    }

    @Override
    public void register(Routes routes) {
        routes.soa2(12538, "getChannelPackage", this::channelPackage);
        routes.path(PATH + "*", this::download);
    }

    private Object channelPackage(Request request) {
        JSONObject body = request.json();
        long current = body.getLongValue("versionCode");
        String environment = body.getString("environment");
        String channelId = body.getString("channelId");
        StandIn.log("upgrade", "check " + environment + " " + channelId + " " + current);
        Published newest = null;
        for (Published published : packages) {
            boolean matches = (published.environment == null || published.environment.equalsIgnoreCase(environment))
                    && (published.channelId == null || published.channelId.equals(channelId));
            if (matches && published.versionCode > current && (newest == null || published.versionCode > newest.versionCode)) {
                newest = published;
            }
        }
        if (newest == null) {
            return Soa.ok();
        }
        String scheme = request.host() != null && request.host().startsWith("gateway.") ? "http://" : "https://";
        return Soa.ok("channelPackage", Soa.obj(
                "packageUrl", scheme + request.host() + PATH + newest.versionCode + ".apk",
                "title", newest.title,
                "versionName", newest.versionName,
                "content", newest.content,
                "force", newest.force,
                "versionCode", newest.versionCode));
    }

    private Object download(Request request) {
        String name = request.segments().isEmpty() ? "" : request.segments().get(request.segments().size() - 1);
        Published found = null;
        for (Published published : packages) {
            if ((published.versionCode + ".apk").equals(name)) {
                found = published;
            }
        }
        if (found == null) {
            return Reply.error(404, "no package " + name);
        }
        byte[] apk = found.apk;
        String type = "application/vnd.android.package-archive";
        if ("HEAD".equals(request.method())) {
            return new Reply(200, type, null).header("Content-Length", String.valueOf(apk.length));
        }
        String range = request.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            int start = Integer.parseInt(bounds[0].trim());
            int end = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Integer.parseInt(bounds[1].trim()) : apk.length - 1;
            end = Math.min(end, apk.length - 1);
            if (start > end) {
                return Reply.error(416, "range not satisfiable").header("Content-Range", "bytes */" + apk.length);
            }
            byte[] part = java.util.Arrays.copyOfRange(apk, start, end + 1);
            StandIn.log("upgrade", "range " + start + "-" + end);
            return new Reply(206, type, part).header("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
        }
        return Reply.bytes(type, apk);
    }
}
