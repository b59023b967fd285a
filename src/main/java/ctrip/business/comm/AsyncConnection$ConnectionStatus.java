/*
 * Two states a connection can be tagged with, ALIVE or BROKEN; no data or behavior is attached.
 */
package ctrip.business.comm;

public enum AsyncConnection$ConnectionStatus {
    ALIVE,
    BROKEN
}
