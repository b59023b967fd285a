/*
 * Supplies the XMPP connection target: the fixed port 5222, a host taken from IMSDKConfig's
 * overridable OpenIM hosts, and a domain from constants in this class. Both getXmppHost and
 * getXmppDomain read IMSDK.getSDKOptions().envType again on each call.
 */
package ctrip.android.imlib.nodb.sdk.config;

import ctrip.android.imlib.nodb.sdk.IMSDK;
import ctrip.android.imlib.nodb.sdk.db.util.IMLogger;

public class IMXmppConfig {

    private static IMLogger logger = IMLogger.getLogger(IMXmppConfig.class);
    private static final int XMPP_PORT = 5222;

    private static final String ENV_DOMAIN_FAT = "im.fat.test.example";
    private static final String ENV_DOMAIN_UAT = "im.uat.test.example";
    private static final String ENV_DOMAIN_PRD = "im.travel.example";

    public static int getXmppPort() {
        return XMPP_PORT;
    }


    public static String getXmppHost() {
        // Every case overwrites this initial value. LPT uses a fixed IP literal rather than a host
        // that IMSDKConfig can override.
        String R = IMSDKConfig.getEnvHostPrdForOpenim();
        IMSDKOptions sdkOptions = IMSDK.getSDKOptions();
        switch (sdkOptions.envType) {
            case FAT:
                R = IMSDKConfig.getEnvHostFatForOpenim();
                break;
            case UAT:
                R = IMSDKConfig.getEnvHostUatForOpenim();
                break;
            case LPT:
                R = "10.8.153.86";
                break;
            case PRD:
                R = IMSDKConfig.getEnvHostPrdForOpenim();
                break;
            default:
                R = IMSDKConfig.getEnvHostPrdForOpenim();
                break;
        }
        logger.d("xmpp host is : " + R);
        return R;
    }

    public static String getXmppDomain() {
        String R = ENV_DOMAIN_PRD;
        IMSDKOptions sdkOptions = IMSDK.getSDKOptions();
        switch (sdkOptions.envType) {
            case FAT:
                R = ENV_DOMAIN_FAT;
                break;
            case UAT:
                R = ENV_DOMAIN_UAT;
                break;
            case LPT:
                // R is left unchanged here, so LPT gets the production domain even though
                // getXmppHost gives it a different host.
                break;
            case PRD:
                R = ENV_DOMAIN_PRD;
                break;
            default:
                R = ENV_DOMAIN_PRD;
                break;
        }
        logger.d("xmpp domain is : " + R);

        return R;
    }
}
