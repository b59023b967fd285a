/*
 * Keeps one shared handle to a cellular network with internet capability, requested lazily from
 * the Android connectivity service. getCellularNetwork returns the cached handle. When nothing is
 * cached, it first asks the system for one and then returns whatever is cached at that moment, so
 * early calls can yield null while the request is pending. The system callback fills the cache
 * when a network becomes available. On loss, unavailability or blocking, the callback unregisters
 * itself and clears both the cache and the requested flag, so a later call can request again. The
 * disabled flag short-circuits all of this.
 */
package ctrip.business.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import ctrip.foundation.FoundationContextHolder;

public class CellularNetworkFilter {
    /**
     * Volatile because the system callback thread writes it and callers of getCellularNetwork read
     * it.
     */
    private static volatile Network cellularNetwork = null;
    /**
     * Prevents a second request from being registered while a callback is still registered. It is
     * set true only after requestNetwork returns without throwing.
     */
    private static volatile boolean networkRequested = false;

    private static boolean cellularDisabled = false;

    static void setCellularNetwork(Network network) {
        cellularNetwork = network;
    }

    static synchronized void setNetworkRequested(boolean requested) {
        networkRequested = requested;
    }

    /**
     * Unregister failures are logged and swallowed, so the callback paths can still clear the
     * cached state afterwards.
     */
    private static void releaseCallback(ConnectivityManager cm, ConnectivityManager.NetworkCallback callback) {
        try {
            cm.unregisterNetworkCallback(callback);
        } catch (Throwable ex) {
            CommLogUtil.e("NetworkFilter","unregisterNetworkCallback exception.");
        }
    }

    /**
     * Synchronized together with setNetworkRequested, so this check-and-register and a reset from
     * a callback do not interleave. Any failure, such as a missing service, is only logged and
     * leaves networkRequested false.
     */
    private static synchronized void requestCellularNetwork() {
        try {
            final Context ctx = FoundationContextHolder.getContext();
            if (null == ctx || networkRequested) {
                return;
            }

            final ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            // Each teardown path passes this callback to releaseCallback, so it unregisters the
            // same instance that was registered here.
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network net) {
                    CellularNetworkFilter.setCellularNetwork(net);
                    CommLogUtil.e("NetworkFilter","onAvailable network:"+(net == null?"":net.hashCode()));
                }

                @Override
                public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
                    // A change to unblocked is only logged; only a change to blocked tears the
                    // request down.
                    if (blocked){
                        releaseCallback(connectivityManager, this);
                        CellularNetworkFilter.setCellularNetwork(null);
                        CellularNetworkFilter.setNetworkRequested(false);
                    }
                    CommLogUtil.e("NetworkFilter","onBlockedStatusChanged network:"+(network == null?"":network.hashCode())+";blocked:"+blocked);

                }

                @Override
                public void onLost(@NonNull Network network) {
                    releaseCallback(connectivityManager, this);
                    CellularNetworkFilter.setCellularNetwork(null);
                    CellularNetworkFilter.setNetworkRequested(false);
                    CommLogUtil.e("NetworkFilter","onLost network:"+(network == null?"":network.hashCode()));
                }

                @Override
                public void onUnavailable() {
                    releaseCallback(connectivityManager, this);
                    CellularNetworkFilter.setCellularNetwork(null);
                    CellularNetworkFilter.setNetworkRequested(false);
                    CommLogUtil.e("NetworkFilter","onUnavailable");
                }
            });
            networkRequested = true;
        } catch (Throwable ex) {
            CommLogUtil.e("NetworkFilter","filterMobileDataNetwork exception.");
        }
    }

    public static Network getCellularNetwork() {
        if (cellularDisabled){
            return null;
        }

        // The request returns before the network arrives, and onAvailable fills cellularNetwork
        // later, so callers must accept null here.
        if (cellularNetwork == null) {
            requestCellularNetwork();
        }
        return cellularNetwork;
    }

    /**
     * Reads the cache only. It never triggers a request and ignores the disabled flag.
     */
    public static boolean hasCellularNetwork(){
        return cellularNetwork != null;
    }

    public static void setCellularDisabled(boolean disabled){
        cellularDisabled = disabled;
    }
}
