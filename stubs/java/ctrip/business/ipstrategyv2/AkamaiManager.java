// Stand-in for the travel platform's SOTP library: which gateway addresses belong to the CDN
// acceleration network (none, for the stand-in gateway).
package ctrip.business.ipstrategyv2;

import java.util.HashSet;
import java.util.Set;

public class AkamaiManager {

    /** The acceleration network's addresses, as the SOTP switches give them. */
    public static class AkamaiConfig {
        public Set<String> ipList = new HashSet<>();
    }

    private static volatile AkamaiConfig config = new AkamaiConfig();

    public static void setConfig(AkamaiConfig akamaiConfig) {
        config = akamaiConfig == null ? new AkamaiConfig() : akamaiConfig;
    }

    public static boolean isAkamaiIP(String ip) {
        return ip != null && config.ipList.contains(ip);
    }
}
