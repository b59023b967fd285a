package ctrip.android.imlib.sdk.utils;

/**
 * Decoding of the SDK's encoded constants. The only one is the XMPP keystore password
 * (IMXmppConfig.kPass), which this build leaves encoded: it has no decoder and answers null. The
 * TLS keystore is not used against the local XMPP stand-in.
 */
public class Base64Util {

    public static String decodeStr(String encoded) {
        return null;
    }
}
