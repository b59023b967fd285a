// Stand-in for the travel platform's HTTP client library: how a request behaves on a bad network
// (retries, sending while the app is in the background).
package ctrip.android.httpv2.badnetwork;

public class BadNetworkConfig {
    public boolean enable;
    public int retryCount = 0;
    /** Milliseconds between two tries. */
    public long retryDelay = 0;
    public boolean sendWhenAppIsBackground = true;

    public BadNetworkConfig(boolean enable) {
        this.enable = enable;
    }
}
