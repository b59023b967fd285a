/*
 * Two connection kinds, NORMAL or AKAMAIM, carried as plain constants without data or behavior.
 */
package ctrip.business.comm;

public enum AsyncConnection$ConnectionType {
    NORMAL,
    AKAMAIM
}
