/*
 * Makes the Smack TCP connection take its server address from the app's navigation settings, and
 * use DNS service lookup only when no host is set. The superclass calls populateHostAddresses
 * while connecting. When IMXmppConfig gives a non-empty host, the method builds exactly one
 * HostAddress from that host, the configured port (or the highest-weighted port when that port is
 * 0) and the host's resolved IP addresses. Otherwise the XMPP service domain is resolved through
 * DNSUtil using the configuration's DNSSEC mode.
 */
package ctrip.android.imlib.sdk.communication.xmpp;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.config.IMXmppConfig;
import ctrip.android.imlib.sdk.db.util.IMLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.HostAddress;

/**
 * 类名 : IMXMPPTcpConnection
 * 类描述 : 自定义一个XMPPTCPConnection
 */
public class IMXMPPTcpConnection extends XMPPTCPConnection {

    private IMLogger logger = IMLogger.getLogger(IMXMPPTcpConnection.class);

    /**
     * Maps candidate ports to weights, and getGoodPort picks the heaviest; with 8080 as the only
     * entry at Integer.MAX_VALUE, 8080 is the fallback port.
     */
    protected final Map<Integer, Integer> portWeights = new HashMap<Integer, Integer>() {
        {
            put(8080, Integer.MAX_VALUE);
        }
    };

    public IMXMPPTcpConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

    /**
     * Keeps a port only when its weight is strictly greater than every weight seen so far, so on
     * equal weights the first in HashMap iteration wins; a map with only non-positive weights
     * yields 0.
     */
    private int getGoodPort() {
        logger.e("getGoodPort");
        int maxWeight = 0;
        int goodPort = 0;
        Iterator<Integer> portsIt = portWeights.keySet().iterator();
        while (portsIt.hasNext()) {
            int port = portsIt.next();
            if (portWeights.get(port) > maxWeight) {
                goodPort = port;
                maxWeight = portWeights.get(port);
            }
        }
        return goodPort;
    }

    @Override
    protected List<HostAddress> populateHostAddresses() {
        List<HostAddress> failedAddresses = new LinkedList<>();
        String host = IMXmppConfig.getXmppHost();
        int port = IMXmppConfig.getXmppPort();
        logger.e("populateHostAddresses & host = %s, port = %d ", host, port);
        if (!TextUtils.isEmpty(host)) {
            // Replaces the inherited address list with a single entry; resolution failures are not
            // recorded on this branch, so the returned failure list stays empty.
            hostAddresses = new ArrayList<HostAddress>(1);
            int goodPort = getGoodPort();
            // A configured port of 0 means none was given, so the weighted default is used, for
            // example 0 becomes 8080.
            HostAddress hostAddress = new HostAddress(host, port == 0 ? goodPort : port, resolve(host));
            hostAddresses.add(hostAddress);
        } else {
            // DNSUtil adds each failed lookup to failedAddresses, and that list is what this
            // method hands back to the superclass.
            hostAddresses = DNSUtil.resolveXMPPServiceDomain(getXMPPServiceDomain().toString(), failedAddresses, getConfiguration().getDnssecMode());
        }
        return failedAddresses;
    }

    /**
     * The addresses the host name resolves to; none when it does not resolve.
     */
    private static List<InetAddress> resolve(String host) {
        try {
            // An unresolvable name gives an empty list instead of an exception, so the HostAddress
            // is still built and connecting can proceed to its own failure handling.
            return Arrays.asList(InetAddress.getAllByName(host));
        } catch (UnknownHostException e) {
            return Collections.emptyList();
        }
    }
}
