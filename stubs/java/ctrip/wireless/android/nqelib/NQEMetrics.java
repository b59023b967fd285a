// Stand-in for the travel platform's network-quality estimation library: one measured request
// (its source, success, round-trip times in seconds, finish time) and its weight.
package ctrip.wireless.android.nqelib;

public class NQEMetrics {
    public int source;
    public int isSuccess;
    public double httpRtt;
    public double tcpRtt;
    public double finishTime;
    public double weight = 1;

    @Override
    public String toString() {
        return "source=" + source + " success=" + isSuccess + " httpRtt=" + httpRtt + " tcpRtt=" + tcpRtt;
    }
}
