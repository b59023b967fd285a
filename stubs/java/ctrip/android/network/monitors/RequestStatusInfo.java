// Stand-in for the travel platform's network library: how many recent SOTP (TCP) and HTTP
// requests succeeded and failed.
package ctrip.android.network.monitors;

public class RequestStatusInfo {
    private int tcpSuccess;
    private int tcpFail;
    private int httpSuccess;
    private int httpFail;

    RequestStatusInfo(int tcpSuccess, int tcpFail, int httpSuccess, int httpFail) {
        this.tcpSuccess = tcpSuccess;
        this.tcpFail = tcpFail;
        this.httpSuccess = httpSuccess;
        this.httpFail = httpFail;
    }

    public int geTcpSuccess() {
        return tcpSuccess;
    }

    public int getTcpFail() {
        return tcpFail;
    }

    public int getHttpSuccess() {
        return httpSuccess;
    }

    public int getHttpFail() {
        return httpFail;
    }
}
