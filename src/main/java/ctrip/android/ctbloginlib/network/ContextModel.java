package ctrip.android.ctbloginlib.network;

import ctrip.foundation.ProguardKeep;

/**
 * Request context naming the system the account belongs to.
 */
@ProguardKeep
public class ContextModel {
    public String SYS_ID;
}
