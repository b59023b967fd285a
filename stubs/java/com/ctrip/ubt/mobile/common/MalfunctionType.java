// Stand-in for the UBT analytics SDK of the travel platform: kinds of malfunction reports.
package com.ctrip.ubt.mobile.common;

public enum MalfunctionType {
    CRASH, ANR, ERROR
}
