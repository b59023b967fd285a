package com.ctrip.ubt.mobile.metric.worm;

/**
 * A client IP the gateway reported, with the millisecond time it was seen. Written to the IP file
 * as one "ip,timestamp" line (toString), as ClientIPCheck reads it back.
 */
public class ClientIPModel {
    private final String ip;
    private final long ts;

    public ClientIPModel(String ip, long ts) {
        this.ip = ip;
        this.ts = ts;
    }

    public String getIp() {
        return ip;
    }

    public long getTs() {
        return ts;
    }

    @Override
    public String toString() {
        return ip + "," + ts;
    }
}
