/*
 * ConfigInfo holds one of these two modes as its ubtModeType.
 */
package com.ctrip.implus.lib.logtrace;

public enum UBTModeType {
    USEUBT_APP,
    USEUBT_SDK;
}
