/*
 * Holds the result and its message, plus two send counters: the maximum allowed and the number
 * left.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The SMS login code service's answer (95007901).
 */
public class SendDynamicPasswordResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public int maxSendTimes;
    public int leftSendTimes;
}
